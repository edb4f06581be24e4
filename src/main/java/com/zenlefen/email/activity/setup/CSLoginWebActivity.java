package com.zenlefen.email.activity.setup;

import android.app.Activity;
import android.content.Intent;

import com.telriren.common.activity.WebLoginActivity;
import com.telriren.mail.helper.PushNotificationHelper;

/**
 * The service's web sign-in, opened from the mail app: once the login is stored it registers the
 * device for the service's pushes and answers its caller with RESULT_OK instead of opening the
 * main screen.
 */
public class CSLoginWebActivity extends WebLoginActivity {

	public static void actionCSLoginWebActivity(Activity activity) {
		activity.startActivity(new Intent(activity, CSLoginWebActivity.class));
	}

	@Override
	protected void onLoginStored() {
		PushNotificationHelper.registerToken(this);
		setResult(RESULT_OK);
		finish();
	}

}
