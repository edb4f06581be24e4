/*
 * Serializable alert entry linking text and a type to a slide, with a Long when value.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class AlertDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String alert_id;
	public String type;
	public SlideDatamodel slide;
	public Long when;
	public String text;
}
