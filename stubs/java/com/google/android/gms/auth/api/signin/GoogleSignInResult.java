/*
 * Stand-in for Google sign-in's result (play-services-auth).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {

	private final GoogleSignInAccount mAccount;
	private final Status mStatus;

	GoogleSignInResult(GoogleSignInAccount account, Status status) {
		mAccount = account;
		mStatus = status;
	}

	public boolean isSuccess() {
		return mStatus.isSuccess();
	}

	public GoogleSignInAccount getSignInAccount() {
		return mAccount;
	}

	public Status getStatus() {
		return mStatus;
	}
}
