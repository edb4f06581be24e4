/*
 * Routes each start of the app. On resume it checks the client's auth token. With no token, it
 * clears the login data, opens the web login and posts a LogoutCompletedEvent. With a token, it
 * opens the main activity, asking for a passcode prompt when one is enabled and stored. It
 * finishes itself in both cases.
 */
package com.telriren.common.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.telriren.api.context.TelrirenClient;
import com.telriren.api.debug.CsDebug;
import com.telriren.common.R;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.appstate.Registry;
import com.telriren.common.eventbus.event.LogoutCompletedEvent;
import com.telriren.common.log.EventLog;
import com.crashlytics.android.Crashlytics;

import de.greenrobot.event.EventBus;

public class SplashActivity extends AppCompatActivity implements LoggedOutActivityMarker {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (CsDebug.TRACK_EVENTS) {
			// Crash reporting starts only when the debug flag TRACK_EVENTS is set.
			Crashlytics.start(this);
		}

		setContentView(R.layout.activity_splash);
		getSupportActionBar().hide();

	}

	@Override
	protected void onResume() {

		super.onResume();
		TelrirenClient client = Registry.sCsContext.getClient();
		Intent intent = null;

		// Determine if the user is logged in.
		if (TextUtils.isEmpty(client.getAuthToken())) {
			client.setLoginDatamodel(null);
			intent = new Intent(this, WebLoginActivity.class);

			startActivity(intent);
			// Tells subscribers on the bus that the app is in the logged-out state.
			EventBus.getDefault().post(new LogoutCompletedEvent());
		}

		else {
			intent = new Intent(this, Registry.sMainActivityClass);

			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

			// Tell the main activity to prompt for passcode.
			if (prefs.getBoolean(getString(R.string.pref_key_passcode_enabled), false)) {
				String passcode = prefs.getString(getString(R.string.pref_key_passcode_value), "");

				// Both the enabled flag and a non-empty stored value are needed; an enabled flag
				// with no value gives no "show_passcode" extra.
				if (!TextUtils.isEmpty(passcode)) {
					intent.putExtra("show_passcode", true);
				}
			}

			EventLog.setUserName(Registry.sAppState.getUsername());
			startActivity(intent);
		}

		// Finishing in both branches keeps the splash screen out of the back stack.
		finish();
	}

}
