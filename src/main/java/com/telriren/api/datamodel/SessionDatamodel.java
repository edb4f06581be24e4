/*
 * Serializable viewing session holding its start time, identifier, slide count and duration, a
 * viewing_now flag, and its array of views.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class SessionDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public Long session_start_time;
	public String session_id;
	public Integer slides_count;
	public ViewDatamodel[] views;
	public Boolean viewing_now;
	public Integer slides_duration;
}
