/*
 * Serializable deck record with its slides, pitches and sync flags, kept as boxed values that stay
 * null when unset.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class DeckDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String vid;
	public String name;
	public Integer num_slides;
	public String cache_path;
	public String color;
	public SlideDatamodel[] slides;
	public PitchDatamodel[] pitches;
	public Boolean is_synced;
	/**
	 * Only is_syncing starts as false instead of null, so it can be unboxed before anything sets
	 * it.
	 */
	public Boolean is_syncing = false;
	public Boolean should_be_synced;
}
