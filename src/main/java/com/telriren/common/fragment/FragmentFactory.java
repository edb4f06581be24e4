/*
 * Lazily built singleton that supplies the request fragment each base fragment attaches; tests can
 * replace it.
 */
package com.telriren.common.fragment;

public class FragmentFactory {
	private static FragmentFactory INSTANCE;

	public static synchronized FragmentFactory getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new FragmentFactory();
		}

		return INSTANCE;
	}

	/**
	 * Unsynchronized; setting null lets the next getInstance build a fresh default factory.
	 */
	public static void setInstanceForTesting(FragmentFactory instance) {
		INSTANCE = instance;
	}

	public ApiRequestFragment getApiRequestFragment() {
		return ApiRequestFragment.newInstance();
	}
}
