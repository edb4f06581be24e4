/*
 * Stand-in for Google sign-in (play-services-auth; the sign-in service is not rebuilt).
 * The sign-in intent names the account to sign in: the address stored under PREF_ACCOUNT in
 * the app's default preferences. Whoever answers the intent (the phone host, a test) returns
 * it, or an intent whose EXTRA_ACCOUNT_NAME names another address, as the result data; no
 * address, or no data, means the user cancelled.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;

import java.util.UUID;

public class GoogleSignInApi {

	public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
	public static final String PREF_ACCOUNT = "gms_signin_account";
	public static final String EXTRA_ACCOUNT_NAME = "authAccount";
	private static final String EXTRA_AUTH_CODE = "serverAuthCode";

	public Intent getSignInIntent(GoogleApiClient client) {
		Intent intent = new Intent(ACTION_SIGN_IN);
		intent.putExtra(EXTRA_ACCOUNT_NAME, PreferenceManager.getDefaultSharedPreferences(client.getContext())
				.getString(PREF_ACCOUNT, null));
		GoogleSignInOptions options = client.getSignInOptions();
		if (options != null && options.mServerClientId != null) {
			intent.putExtra(EXTRA_AUTH_CODE, UUID.randomUUID().toString());
		}
		return intent;
	}

	public GoogleSignInResult getSignInResultFromIntent(Intent data) {
		String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT_NAME);
		if (email == null || email.length() == 0) {
			return new GoogleSignInResult(null, new Status(Status.SIGN_IN_CANCELLED));
		}
		// the sign-in answers no given name or photo
		GoogleSignInAccount account = new GoogleSignInAccount(email, null, null, data.getStringExtra(EXTRA_AUTH_CODE));
		return new GoogleSignInResult(account, new Status(Status.SUCCESS));
	}

	public void signOut(GoogleApiClient client) {
	}
}
