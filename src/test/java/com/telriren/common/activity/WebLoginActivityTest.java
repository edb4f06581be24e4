package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.telriren.appcontext.CSController;
import com.telriren.common.R;
import com.telriren.common.appstate.Registry;
import com.zenlefen.email.activity.setup.CSLoginWebActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

public class WebLoginActivityTest extends ApiHostScreens {

	/**
	 * Robolectric's WebView runs no script: the page's form is posted here, and what its script
	 * does (hand user_json to the Android bridge) is done for it.
	 */
	private void signInOnThePage(WebLoginActivity activity, String email, String password) throws Exception {
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
		assertTrue(web.getLastLoadedUrl().startsWith(mHost.baseUrl() + "auth/login/mobile?device_type="));

		HttpURLConnection post = (HttpURLConnection) new URL(mHost.baseUrl() + "auth/do_login").openConnection();
		post.setDoOutput(true);
		try (OutputStream out = post.getOutputStream()) {
			out.write(("email=" + email + "&password=" + password).getBytes(StandardCharsets.UTF_8));
		}
		String page;
		try (InputStream in = post.getInputStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		String userJson = page.substring(page.indexOf('{'), page.lastIndexOf('}') + 1);

		WebView view = (WebView) activity.findViewById(R.id.webview);
		web.getWebViewClient().onPageStarted(view, mHost.baseUrl() + "auth/do_login", null);
		web.getWebViewClient().onPageFinished(view, mHost.baseUrl() + "auth/do_login");
		assertEquals("javascript: Android.setLoginData(JSON.stringify(user_json));", web.getLastLoadedUrl());
		((WebLoginActivity.WebAppInterface) web.getJavascriptInterface("Android")).setLoginData(userJson);
	}

	@Test
	public void splashOpensWebSignInThenTheMainScreen() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WebLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		WebLoginActivity login = Robolectric.buildActivity(WebLoginActivity.class, next).setup().get();
		signInOnThePage(login, "ann@telriren.test", "ann-pass");

		assertEquals(Registry.sMainActivityClass.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(CSController.getInstance().isCsLoggedIn());
		assertEquals("ann@telriren.test", Registry.sAppState.getUsername());
	}

	@Test
	public void mailAppSignInAnswersItsCaller() throws Exception {
		Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
		CSLoginWebActivity.actionCSLoginWebActivity(caller);
		Intent next = shadowOf(caller).getNextStartedActivity();
		CSLoginWebActivity login = Robolectric.buildActivity(CSLoginWebActivity.class, next).setup().get();
		signInOnThePage(login, "bob@telriren.test", "bob-pass");

		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertTrue(CSController.getInstance().isCsLoggedIn());
	}
}
