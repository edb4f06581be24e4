/*
 * Serializable record of one view: the slide shown, a view_id, and start and end times as Long
 * values.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class ViewDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public Long start_time;
	public SlideDatamodel slide;
	public String view_id;
	public Long end_time;
}
