package com.telriren.mail.oauth;

import android.content.Context;

import com.google.android.gms.auth.GoogleTokenEndpoint;
import com.telriren.mail.utils.MyLog;
import com.telriren.mail.utils.MySharedPreferences;

import java.io.IOException;

/**
 * Google tokens of the Gmail accounts, kept in the "SeedMailConfig" preferences under
 * gmailRefreshToken_<email> and gmailAccessToken_<email>. Each call finishes its exchange and
 * stores the tokens before it returns, and leaves "SeedMailConfig" as the selected preferences
 * file. A refused exchange stores nothing.
 */
public class OAuthService {

	private static final String TAG = "OAuthService";
	private static final String PREFS_FILE = "SeedMailConfig";
	private static final String KEY_REFRESH_TOKEN = "gmailRefreshToken_";
	private static final String KEY_ACCESS_TOKEN = "gmailAccessToken_";

	/**
	 * Exchanges the server auth code of a sign-in for the address's refresh and access tokens.
	 */
	public static synchronized void generateRefreshAndAccessToken(Context context, String serverAuthCode, String email) {
		MySharedPreferences.init_SP_Instance(context, PREFS_FILE);
		try {
			GoogleTokenEndpoint.Tokens tokens = GoogleTokenEndpoint.exchangeAuthCode(serverAuthCode);
			MySharedPreferences.put_String(KEY_REFRESH_TOKEN + email, tokens.refreshToken);
			MySharedPreferences.put_String(KEY_ACCESS_TOKEN + email, tokens.accessToken);
		} catch (IOException e) {
			MyLog.d(TAG, "auth code refused for " + email + ": " + e.getMessage());
		}
	}

	/**
	 * Trades the stored refresh token of the address for a new access token.
	 */
	public static synchronized void generateAccessToken(Context context, String email) {
		MySharedPreferences.init_SP_Instance(context, PREFS_FILE);
		try {
			GoogleTokenEndpoint.Tokens tokens = GoogleTokenEndpoint.refresh(
					MySharedPreferences.get_String(KEY_REFRESH_TOKEN + email, ""));
			MySharedPreferences.put_String(KEY_ACCESS_TOKEN + email, tokens.accessToken);
		} catch (IOException e) {
			MyLog.d(TAG, "refresh token refused for " + email + ": " + e.getMessage());
		}
	}

	/**
	 * The stored access token of the address, or "" when none is stored.
	 */
	public static String getAccessToken(Context context, String email) {
		return context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE)
				.getString(KEY_ACCESS_TOKEN + email, "");
	}

	/**
	 * Signs a Gmail account in again after its server refused it: a new access token.
	 */
	public static void relogin(Context context, String email) {
		generateAccessToken(context, email);
	}
}
