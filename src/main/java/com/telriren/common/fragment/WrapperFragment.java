package com.telriren.common.fragment;

import android.os.Bundle;

/**
 * A fragment that wraps and retains a single {T} object.
 * 
 */
public class WrapperFragment<T> extends BaseCsSherlockFragment {

	private T mObject;

	/**
	 * The object is kept only in a field, not in arguments. It survives rotation through the
	 * retained instance, but not a process restart.
	 */
	public static <T> WrapperFragment<T> newInstance(T object) {
    WrapperFragment<T> instance = new WrapperFragment<T>();
    instance.mNeedsApi = false;
    instance.setObject(object);
    return instance;
	}

	public T getObject() {
		return mObject;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// we don't need UI, but we need to persist this instance
		setRetainInstance(true);
	}

	public void setObject(T object) {
		this.mObject = object;
	}

}
