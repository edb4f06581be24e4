/*
 * Stand-in for Google sign-in's account (play-services-auth): the account the sign-in answered.
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

	private final String mEmail;
	private final String mGivenName;
	private final String mPhotoUrl;
	private final String mServerAuthCode;

	GoogleSignInAccount(String email, String givenName, String photoUrl, String serverAuthCode) {
		mEmail = email;
		mGivenName = givenName;
		mPhotoUrl = photoUrl;
		mServerAuthCode = serverAuthCode;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getGivenName() {
		return mGivenName;
	}

	/** An account without a photo gives an empty Uri. */
	public Uri getPhotoUrl() {
		return mPhotoUrl == null ? Uri.EMPTY : Uri.parse(mPhotoUrl);
	}

	public String getServerAuthCode() {
		return mServerAuthCode;
	}
}
