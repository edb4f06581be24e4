/*
 * Signs the user in through a web page in a WebView. Each resume sends the user-info broadcast,
 * which can jump straight to the main activity, and loads the service's mobile login page with
 * device and client query parameters. LoginClient records the current URL. When a page on the base
 * origin reaches a login-finish path, it runs script that passes the page's user_json to
 * WebAppInterface.setLoginData. That method checks the origin again, parses the JSON into a
 * LoginDatamodel, records the user, stores the model on the client and hands over through
 * onLoginStored.
 */
package com.telriren.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telriren.api.context.TelrirenClient;
import com.telriren.api.datamodel.FeatureDatamodel;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.request.infra.RequestError;
import com.telriren.common.R;
import com.telriren.common.activity.infra.ActivityCodes;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.appstate.Registry;
import com.telriren.common.log.EventLog;
import com.telriren.common.receiver.UserInfoBroadcastReceiver;
import com.telriren.common.util.UiUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebLoginActivity extends BaseSherlockFragmentActivity implements LoggedOutActivityMarker {

	private View mLoading;
	private WebView mWebView;

	/**
	 * URL of the page currently shown in the web view.
	 */

	private volatile String mCurrentUrl;

	/**
	 * Whether the given URL has the same scheme, host and port as the base URL.
	 * @param url The URL to check
	 * @return See description
	 */

	private boolean isBaseUrlOrigin(String url) {

		if (url == null) {
			// Also covers mCurrentUrl before any page has started loading.
			return false;
		}

		// String.valueOf turns a null base URL into "null", which parses with no scheme or host,
		// so every check then fails.
		Uri base = Uri.parse(String.valueOf(Registry.sCsContext.getBaseUrl()));
		Uri target = Uri.parse(url);

		return base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
				&& base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
				&& base.getPort() == target.getPort();

	}

	/**
	 * Inform the system to initiate the user info broadcast.
	 */

	private void broadcastUserInfoRequest() {

		Intent intent = new Intent();
		intent.setAction("com.telriren.common.ACTION_USERINFO");

		sendOrderedBroadcast(
				intent,
				"com.telriren.common.USER_INFO",
				new BroadcastReceiver() {

					public void onReceive(Context context, Intent intent) {

						if (getResultCode() != ActivityCodes.USERINFO_RESULT_OK) {
							return;
						}

						UserInfoBroadcastReceiver.configureAppStateFromReceivedBundle(getResultExtras(false));
						// Same handshake as the password login screen, but success goes through
						// onLoginStored.
						onLoginStored();

					}

				},
				null,
				ActivityCodes.USERINFO_RESULT_FAILED,
				null,
				null);

	}

	private void configureWebView(WebView webview) {

		WebSettings settings = webview.getSettings();
		// Required for the injected script in onPageFinished and for calls into the "Android"
		// interface.
		settings.setJavaScriptEnabled(true);

		// Enable zoom
		settings.setSupportZoom(true);
		settings.setLoadWithOverviewMode(true);
		settings.setUseWideViewPort(true);
		settings.setBuiltInZoomControls(true);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}

		// Remote debugging of web contents is turned on only for debuggable builds on KitKat and
		// later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}

		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new LoginClient());
		// The name "Android" must match the object used by the script in onPageFinished.
		webview.addJavascriptInterface(new WebAppInterface(), "Android");

	}

	private String getQueryString() {

		StringBuilder qs = new StringBuilder();
		TelrirenClient client = Registry.sCsContext.getClient();

		// Each value is encoded, so a device type of "Pixel 3" is sent as "Pixel%203".
		qs.append("device_type=").append(Uri.encode(client.getDeviceType()));
		qs.append("&api_version=").append(Uri.encode(client.getApiVersion()));
		qs.append("&client_version=").append(Uri.encode(client.getAppVersion()));
		qs.append("&os_version=").append(Uri.encode(client.getOsVersion()));
		qs.append("&deviceID=").append(Uri.encode(client.getDeviceId()));
		qs.append("&client_type=").append(Uri.encode(client.getClientType()));
		qs.append("&client_name=").append(Uri.encode(client.getClientName()));

		return qs.toString();

	}

	private void loadLoginUrl(WebView webview) {

		StringBuilder url = new StringBuilder();
		url.append(Registry.sCsContext.getBaseUrl());
		url.append("auth/login/mobile?");
		url.append(getQueryString());

		webview.loadUrl(url.toString());

	}

	/**
	 * Log error.
	 * @param type The error type
	 */

	private void trackError(RequestError.Type type) {

		String loginTypeMessage;
		String flurryError;

		// Failed login.
		if (type == RequestError.Type.INVALID_USER) {
			loginTypeMessage = getString(R.string.dialog_msg_login_bad_creds);
			flurryError = getString(R.string.flurry_error_login_bad_credentials);
		}

		// Generic failure.
		else {
			loginTypeMessage = getString(R.string.error_generic);
			flurryError = getString(R.string.flurry_error_login_generic);
		}

		EventLog.trackError(
				flurryError,
				loginTypeMessage,
				getClass().getSimpleName());

	}

	/**
	 * Log successful login.
	 */

	private void trackSuccess(String username) {

		EventLog.trackEvent(getString(R.string.flurry_event_login));
		EventLog.setUserName(username);
		Registry.sAppState.setUsername(username);

	}

	/**
	 * The login is stored: the main activity takes over.
	 */
	protected void onLoginStored() {

		// Reached both from the user-info broadcast receiver and from setLoginData.
		Intent intent = new Intent(this, Registry.sMainActivityClass);
		startActivity(intent);
		finish();

	}

	@Override
	public void onBackPressed() {

		// Back steps through the web page history first and leaves the activity only when there is
		// none.
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
		}

		else {
			super.onBackPressed();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Create the instance
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_login);

		// View lookups
		mWebView = (WebView) findViewById(R.id.webview);
		mLoading = findViewById(R.id.loading);
		// Shown until the login page finishes loading or a load error is reported.
		mLoading.setVisibility(View.VISIBLE);

		//Hide the action bar for login screen
		getActionBar().hide();

		// Webview setup
		configureWebView(mWebView);

	}

	@Override
	protected void onResume() {
		super.onResume();

		broadcastUserInfoRequest();
		// The page loads even while the broadcast is pending; if that broadcast succeeds, the
		// activity finishes.
		loadLoginUrl(mWebView);

	}

	private class LoginClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {

			// Set before the checks so that setLoginData sees the URL of the page that triggered
			// it.
			mCurrentUrl = url;

			// Successful login.
			if (isBaseUrlOrigin(url) && (url.contains("auth/do_login") || url.contains("auth/google_oauth_login_finish") || url.contains("auth/saml_login_tx"))) {
				// The page must define a global user_json; its string form comes back through
				// WebAppInterface.setLoginData.
				view.loadUrl("javascript: Android.setLoginData(JSON.stringify(user_json));");
			}

			// Unsuccessful login.
			else if (url.contains("login_error")) {
				// Matched anywhere in the URL, on any origin, and only logged; the page itself
				// stays.
				trackError(RequestError.Type.UNKNOWN);
			}

			else if (url.contains("auth/login/mobile")) {
				// Only the login page itself hides the spinner; later pages leave it as it is.
				mLoading.setVisibility(View.GONE);
			}

		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			// Remember the page being loaded.
			mCurrentUrl = url;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			UiUtil.showToast("Failed to load login page, please check your internet connection");
			// The spinner is hidden so the failure is not shown as endless loading.
			mLoading.setVisibility(View.GONE);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Every navigation is loaded in this WebView instead of another app; returning true
			// drops the original load, because loadUrl already started it.
			view.loadUrl(url);
			return true;
		}

	}

	public class WebAppInterface {

		/**
		 * Extract the feature list from the wrapped login JSON.
		 * @param parent The outer JSON
		 * @return See description
		 */

		private FeatureDatamodel[] getFeatures(JSONObject parent) {

			try {

				// A missing key or wrong type in any entry yields an empty array, not a partial
				// one. For example, three entries with the second missing "access" give zero
				// features.
				JSONArray outerSet = parent.getJSONArray("features");
				FeatureDatamodel[] converted = new FeatureDatamodel[outerSet.length()];

				for (int i = 0; i < outerSet.length(); i++) {

					converted[i] = new FeatureDatamodel();

					JSONObject tmp = outerSet.getJSONObject(i);
					converted[i].name = tmp.getString("name");
					converted[i].access = tmp.getString("access");

				}

				return converted;

			}

			// Parsing failed.
			catch (Exception e) {
				return new FeatureDatamodel[] {};
			}

		}

		@JavascriptInterface
		public void setLoginData(String jsonString) {

			// Login data is only accepted from pages of the service itself.
			if (!isBaseUrlOrigin(mCurrentUrl)) {
				return;
			}

			try {

				// Any missing required key throws JSONException, so nothing is stored and the page
				// stays.
				JSONObject json = new JSONObject(jsonString);
				LoginDatamodel dm = new LoginDatamodel();

				dm.success = true;
				dm.first_name = json.getString("first_name");
				dm.user_name = json.getString("user_name");
				dm.phone = json.getString("phone");
				dm.live_link = json.getString("live_link");
				dm.team_name = json.getString("team_name");
				dm.last_name = json.getString("last_name");
				dm.has_bookmarks = json.getBoolean("has_bookmarks");
				dm.auth_token = json.getString("auth_token");
				dm.refresh_token = json.getString("refresh_token");
				dm.features = getFeatures(json);

				// Log the updated user name
				String email = json.getString("email");
				// The email, not user_name, becomes the username in the logs and in app state.
				trackSuccess(email);

				// Store the datamodel
				Registry.sCsContext.getClient().setLoginDatamodel(dm);

				// Forward to the main activity
				onLoginStored();

			}

			// Malformed login data: the page stays, nothing is stored.
			catch (JSONException e) {
				// Reported as an unknown error, because the data could not be read.
				trackError(RequestError.Type.UNKNOWN);
			}

		}

	}

}
