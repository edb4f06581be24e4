/*
 * Stand-in for Google sign-in's entry point (play-services-auth; the sign-in service is not
 * rebuilt). See GoogleSignInApi for how a run or a test picks the signed-in account.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

	public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";

	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

	private Auth() {
	}
}
