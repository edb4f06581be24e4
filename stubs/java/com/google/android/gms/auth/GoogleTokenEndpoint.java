/*
 * Stand-in for Google's OAuth 2.0 token endpoint (a sign-in web service, not rebuilt). The app's
 * OAuthService exchanges the server auth code of a Google sign-in here for a refresh and an
 * access token, and later trades the refresh token for new access tokens. Tokens are issued
 * and checked in memory, for this process only.
 */
package com.google.android.gms.auth;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class GoogleTokenEndpoint {

	private static final Set<String> sUsedCodes = new HashSet<String>();
	private static final Set<String> sRefreshTokens = new HashSet<String>();
	private static final Set<String> sAccessTokens = new HashSet<String>();

	public static class Tokens {
		/** Null when the tokens answer a refresh. */
		public final String refreshToken;
		public final String accessToken;

		Tokens(String refreshToken, String accessToken) {
			this.refreshToken = refreshToken;
			this.accessToken = accessToken;
		}
	}

	/**
	 * @throws IOException "invalid_grant" for an empty code or one already exchanged
	 */
	public static synchronized Tokens exchangeAuthCode(String serverAuthCode) throws IOException {
		if (serverAuthCode == null || serverAuthCode.isEmpty() || !sUsedCodes.add(serverAuthCode)) {
			throw new IOException("invalid_grant");
		}
		String refreshToken = "1//" + UUID.randomUUID();
		sRefreshTokens.add(refreshToken);
		return new Tokens(refreshToken, newAccessToken());
	}

	/**
	 * @throws IOException "invalid_grant" for a refresh token this endpoint did not issue
	 */
	public static synchronized Tokens refresh(String refreshToken) throws IOException {
		if (!sRefreshTokens.contains(refreshToken)) {
			throw new IOException("invalid_grant");
		}
		return new Tokens(null, newAccessToken());
	}

	/**
	 * Whether the token is an access token that this endpoint issued (what a Google server asks
	 * before it takes a token for a login).
	 */
	public static synchronized boolean isAccessToken(String token) {
		return sAccessTokens.contains(token);
	}

	private static String newAccessToken() {
		String accessToken = "ya29." + UUID.randomUUID();
		sAccessTokens.add(accessToken);
		return accessToken;
	}
}
