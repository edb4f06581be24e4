/*
 * Serializable snapshot of a live presentation's state. It holds deck and presenter identifiers;
 * the slide index and animation position; image URLs for the current, previous and preloaded
 * slides; viewer counts; and start and elapsed times as Long values.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class SlideStatusDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String title;
	public Long start_time;
	public String deck_vid;
	public String webcam;
	public Long elapsed_time;
	public String presenter_vid;
	public String slide_rc_url;
	public String preload_image_url;
	public Integer slide_y;
	public Integer index;
	public Integer anim_index;
	public String slide_image_url;
	public String jump_url;
	public String previous_image_url;
	public Integer slide_x;
	public Integer version;
	public Integer anim_count;
	/**
	 * Only closed starts as false rather than null, so it can be unboxed before anything sets it.
	 * The other boxed fields stay null until set.
	 */
	public Boolean closed = false;
	public String access_code;
	public Integer viewer_count;
	public String preload_rc_image_url;
	public String deck_name;
	public Integer rc_deck_width;
	public Integer noaccess_count;
	public Integer next_slide_y;
	public Integer rc_deck_height;
	public String media_element;
	public String pitch_type;
	public String livedemo;
	public String iframe_url;
	public Boolean has_rc_slides;
	public Integer next_slide_x;
	public Integer slide_count;
	public Boolean liverecording;
}
