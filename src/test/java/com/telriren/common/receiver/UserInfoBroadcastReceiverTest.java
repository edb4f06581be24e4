package com.telriren.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.appcontext.CSController;
import com.telriren.common.R;
import com.telriren.common.activity.infra.ActivityCodes;
import com.telriren.common.appstate.Registry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the other apps of the family send: a request for the login, and a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoBroadcastReceiverTest {

	private static void signIn(String token) {
		// A login without has_bookmarks, which the service may leave out.
		LoginDatamodel login = new LoginDatamodel();
		login.auth_token = token;
		login.first_name = "Ann";
		Registry.sCsContext.getClient().setLoginDatamodel(login);
	}

	@Test
	public void familyAppAsksForTheLoginAndGetsIt() {
		signIn("token-1");
		final Bundle[] answer = new Bundle[1];
		Registry.sApp.sendOrderedBroadcast(new Intent(ActivityCodes.ACTION_REQUEST_USER_INFO), ActivityCodes.PERMISSION_USERINFO,
				new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (getResultCode() == ActivityCodes.USERINFO_RESULT_OK)
							answer[0] = getResultExtras(false);
					}
				}, null, ActivityCodes.USERINFO_RESULT_FAILED, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("token-1", answer[0].getString("auth_token"));
		assertFalse(answer[0].getBoolean("has_bookmarks"));

		// The asking app takes the login over as its own.
		Registry.sCsContext.getClient().setLoginDatamodel(null);
		UserInfoBroadcastReceiver.configureAppStateFromReceivedBundle(answer[0]);
		assertEquals("token-1", Registry.sCsContext.getClient().getAuthToken());
		assertEquals("Ann", Registry.sAppState.getLoginDatamodel().first_name);
	}

	@Test
	public void logoutBroadcastClearsTheLogin() {
		signIn("token-2");
		String passcodeKey = Registry.sResources.getString(R.string.pref_key_passcode_value);
		PreferenceManager.getDefaultSharedPreferences(Registry.sApp).edit().putString(passcodeKey, "hash").commit();

		Registry.sApp.sendBroadcast(new Intent(ActivityCodes.ACTION_LOGOUT), ActivityCodes.PERMISSION_USERINFO);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CSController.getInstance().isCsLoggedIn());
		assertNull(Registry.sAppState.getLoginDatamodel());
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(Registry.sApp).getString(passcodeKey, null));
	}
}
