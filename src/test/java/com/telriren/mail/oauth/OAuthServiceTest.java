package com.telriren.mail.oauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.telriren.mail.utils.MySharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OAuthServiceTest {

	private static final String EMAIL = "user@gmail.example";

	private final Context mContext = RuntimeEnvironment.getApplication();

	/** The sign-in screen reads the token right after the call, without selecting a file. */
	@Test
	public void refreshTokenIsStoredAndSelectedWhenTheExchangeReturns() {
		MySharedPreferences.init_SP_Instance(mContext, "account_color");
		OAuthService.generateRefreshAndAccessToken(mContext, "code-1", EMAIL);

		String refreshToken = MySharedPreferences.get_String("gmailRefreshToken_" + EMAIL, "");
		assertFalse(refreshToken.isEmpty());

		String accessToken = MySharedPreferences.get_String("gmailAccessToken_" + EMAIL, "");
		OAuthService.relogin(mContext, EMAIL);
		assertNotEquals(accessToken, MySharedPreferences.get_String("gmailAccessToken_" + EMAIL, ""));
	}

	@Test
	public void refusedCodeStoresNothing() {
		OAuthService.generateRefreshAndAccessToken(mContext, "code-2", EMAIL);
		MySharedPreferences.put_String("gmailRefreshToken_" + EMAIL, "");

		OAuthService.generateRefreshAndAccessToken(mContext, "code-2", EMAIL);
		assertEquals("", MySharedPreferences.get_String("gmailRefreshToken_" + EMAIL, ""));
		OAuthService.generateAccessToken(mContext, "other@gmail.example");
		assertEquals("", MySharedPreferences.get_String("gmailAccessToken_other@gmail.example", ""));
	}
}
