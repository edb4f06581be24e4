/*
 * Creates an ActivityDelegateCommon in onCreate and hands it onStart after the platform call and
 * onStop before it, so subclasses overriding these must call super.
 */
package com.telriren.mail.activity;

import android.app.Activity;
import android.os.Bundle;

import com.telriren.common.activity.infra.ActivityDelegateCommon;

public class BaseActivity extends Activity {
	ActivityDelegateCommon mDelegate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// allocate delegates
		mDelegate = new ActivityDelegateCommon();
	}

	@Override
	protected void onStart() {
		super.onStart();

		// onStart delegates
		mDelegate.onStart(this);
	}
	
	@Override
	protected void onStop() {
		// onStop delegates
		mDelegate.onStop(this);

		super.onStop();
	}

}
