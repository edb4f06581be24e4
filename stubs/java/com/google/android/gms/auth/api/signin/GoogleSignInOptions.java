/*
 * Stand-in for Google sign-in's options (play-services-auth): what the app asks the sign-in
 * for. Only the server client id changes the stand-in's answer (a server auth code).
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {

	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, new ArrayList<Scope>());

	final String mServerClientId;
	final List<Scope> mScopes;

	private GoogleSignInOptions(String serverClientId, List<Scope> scopes) {
		mServerClientId = serverClientId;
		mScopes = scopes;
	}

	public static final class Builder {
		private String mServerClientId;
		private final List<Scope> mScopes;

		public Builder(GoogleSignInOptions options) {
			mServerClientId = options.mServerClientId;
			mScopes = new ArrayList<Scope>(options.mScopes);
		}

		public Builder requestEmail() {
			return this;
		}

		public Builder requestProfile() {
			return this;
		}

		public Builder requestIdToken(String serverClientId) {
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
			mServerClientId = serverClientId;
			return this;
		}

		public Builder requestScopes(Scope scope, Scope... scopes) {
			mScopes.add(scope);
			mScopes.addAll(Arrays.asList(scopes));
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(mServerClientId, mScopes);
		}
	}
}
