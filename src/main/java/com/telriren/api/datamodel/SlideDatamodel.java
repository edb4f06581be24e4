/*
 * Serializable slide record with image and thumbnail URLs, sizes, a cache path, and nested alerts
 * and sessions.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class SlideDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public Integer width;
	public String code;
	public String cache_path;
	public Integer full_height;
	public AlertDatamodel[] alerts;
	public String image_url;
	public Integer full_width;
	public String thumb_url;
	public Integer height;
	/**
	 * The two sync flags are primitives, so they read false until set, unlike the boxed size
	 * fields, which stay null.
	 */
	public boolean is_synced;
	public boolean should_be_synced;
	public SessionDatamodel[] sessions;
}
