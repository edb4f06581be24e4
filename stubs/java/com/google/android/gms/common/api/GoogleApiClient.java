/*
 * Stand-in for Google Play services' GoogleApiClient (play-services-base). It holds the
 * sign-in options it was built with and counts as connected once built (auto-managed).
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	private final Context mContext;
	private final GoogleSignInOptions mSignInOptions;

	private GoogleApiClient(Context context, GoogleSignInOptions signInOptions) {
		mContext = context;
		mSignInOptions = signInOptions;
	}

	public Context getContext() {
		return mContext;
	}

	public GoogleSignInOptions getSignInOptions() {
		return mSignInOptions;
	}

	public boolean isConnected() {
		return true;
	}

	public static final class Builder {
		private final Context mContext;
		private GoogleSignInOptions mSignInOptions;

		public Builder(Context context) {
			mContext = context;
		}

		public Builder enableAutoManage(Activity activity, int clientId, OnConnectionFailedListener listener) {
			return this;
		}

		public Builder addApi(Object api, GoogleSignInOptions options) {
			mSignInOptions = options;
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(mContext, mSignInOptions);
		}
	}
}
