/*
 * Defines single-bit read flags, bits 0 through 12, that callers OR together into a mask held by a
 * Filter, which then tests flags against it.
 */
package com.telriren.common.dao.greendao.wrapper.filter;

public class Filter {
	public static final int READ_NONE = 0;
	public static final int READ_USER = 1;
	public static final int READ_PITCH = 1 << 1;
	public static final int READ_DECK = 1 << 2;
	public static final int READ_SLIDE = 1 << 3;
	public static final int READ_ALERT = 1 << 4;
	public static final int READ_VIEWER = 1 << 5;
	public static final int READ_SESSION = 1 << 6;
	public static final int READ_VIEW = 1 << 7;
	public static final int READ_LEADFORM_OPTIONS = 1 << 8;
	public static final int READ_TEMPLATE = 1 << 9;
	public static final int READ_SLIDE_SESSION = 1 << 10;
	public static final int READ_SLIDE_ALERT = 1 << 11;
	public static final int READ_LEAD = 1 << 12;
	/**
	 * Minus one has every bit set, so shouldGet returns true for any flag.
	 */
	public static final int READ_ALL = -1;

	public int bitmask = 0;

	// True if every bit of the given read flag is set in the mask
	public boolean shouldGet(int readFlag) {
		// E.g. mask 6 (PITCH|DECK): shouldGet(4) gives 6&4=4, true; shouldGet(1) gives 0, false;
		// READ_NONE (0) always passes.
		return (bitmask & readFlag) == readFlag;
	}

	public Filter(int bitmask) {
		this.bitmask = bitmask;
	}
}
