package com.telriren.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.telriren.api.request.impl.LoginRequest;
import com.telriren.common.R;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.appstate.Registry;
import com.telriren.hosts.ApiHost;
import com.zenlefen.email.activity.setup.SetupJobs;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * The shared screens' tests run on the API stand-in, which the base URL setting points at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiHostScreens {

	protected final ApiHost mHost = new ApiHost();

	@Before
	public void startHost() throws Exception {
		mHost.start();
		PreferenceManager.getDefaultSharedPreferences(Registry.sApp).edit().putString("pref_key_base_url", mHost.baseUrl()).commit();
	}

	/** A screen of the app's own, opened in place of the main screen. */
	public static class MainScreen extends BaseSherlockFragmentActivity {
	}

	@After
	public void stopHost() {
		mHost.stop();
	}

	protected static void signIn(String email, String password) {
		Registry.sApi.runRequestSynch(null, new LoginRequest(email, password));
	}

	/**
	 * Robolectric's WebView runs no script: the page's form is posted here, and what its script
	 * does (hand user_json to the Android bridge) is done for it.
	 */
	protected void signInOnThePage(WebLoginActivity activity, String email, String password) throws Exception {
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

	/** Runs the main thread until the requests' results have come in. */
	protected static void waitFor(BooleanSupplier done) throws Exception {
		SetupJobs.waitUntil(done::getAsBoolean);
	}
}
