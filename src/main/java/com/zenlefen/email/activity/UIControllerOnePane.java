package com.zenlefen.email.activity;

import android.app.Activity;

/**
 * The controller of a phone screen: the list fills it, and a message opens on a screen of its
 * own.
 */
public class UIControllerOnePane extends UIControllerBase {

	public UIControllerOnePane(Activity activity) {
		super(activity);
	}
}
