package com.zenlefen.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;

import com.telriren.api.request.impl.NotificationListRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.appcontext.CSController;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The plugin list's TelriRen entry links the service (its web sign-in) and unlinks it (sign-out).
 */
public class PluginDetailTest extends ApiHostScreens {

	/** Opens the plugin list and taps its TelriRen row. */
	private static PluginDetail openTelrirenPlugin() {
		PluginList list = Robolectric.buildActivity(PluginList.class).setup().get();
		ListView plugins = (ListView) list.findViewById(R.id.listviewPlugins);
		plugins.getAdapter().getView(0, null, plugins).performClick();
		return Robolectric.buildActivity(PluginDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	private static String button(PluginDetail detail) {
		return ((Button) detail.findViewById(R.id.appConnect)).getText().toString();
	}

	/**
	 * Taps Link, then does on the sign-in page what the browser and the page's script would do
	 * (Robolectric's WebView runs neither), and hands the screen's answer back to the plugin.
	 */
	private void link(PluginDetail detail, String password) throws Exception {
		detail.findViewById(R.id.appConnect).performClick();
		ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
		CSLoginWebActivity login = Robolectric.buildActivity(CSLoginWebActivity.class, started.intent).setup().get();

		if (password.equals("ann-pass")) {
			signInOnThePage(login, "ann@telriren.test", password);
		} else {
			// refused, the service sends the page back to its form, and the user leaves
			HttpURLConnection post = (HttpURLConnection) new URL(mHost.baseUrl() + "auth/do_login").openConnection();
			post.setInstanceFollowRedirects(false);
			post.setDoOutput(true);
			post.getOutputStream().write(("email=ann@telriren.test&password=" + password).getBytes(StandardCharsets.UTF_8));
			assertEquals(302, post.getResponseCode());
			String url = post.getHeaderField("Location");
			WebView view = (WebView) login.findViewById(R.id.webview);
			ShadowWebView web = shadowOf(view);
			web.getWebViewClient().onPageStarted(view, url, null);
			web.getWebViewClient().onPageFinished(view, url);
			login.onBackPressed();
		}

		assertTrue(login.isFinishing());
		shadowOf(detail).receiveResult(started.intent, shadowOf(login).getResultCode(), null);
	}

	@Test
	public void signInLinksTheService() throws Exception {
		PluginDetail detail = openTelrirenPlugin();
		assertEquals("TelriRen", detail.getActionBar().getTitle().toString());
		assertEquals(detail.getString(R.string.cs_link_account), button(detail));

		link(detail, "ann-pass");
		assertTrue(CSController.getInstance().isCsLoggedIn());
		assertEquals(detail.getString(R.string.cs_unlink_account), button(detail));
	}

	@Test
	public void badPasswordLeavesItUnlinked() throws Exception {
		PluginDetail detail = openTelrirenPlugin();
		link(detail, "wrong");
		assertFalse(CSController.getInstance().isCsLoggedIn());
		assertEquals(detail.getString(R.string.cs_link_account), button(detail));
	}

	@Test
	public void unlinkSignsOut() throws Exception {
		signIn("ann@telriren.test", "ann-pass");
		String token = Registry.sCsContext.getClient().getAuthToken();
		PluginDetail detail = openTelrirenPlugin();
		assertEquals(detail.getString(R.string.cs_unlink_account), button(detail));

		detail.findViewById(R.id.appConnect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(CSController.getInstance().isCsLoggedIn());
		assertEquals(detail.getString(R.string.cs_link_account), button(detail));

		// The service forgot the token too.
		NotificationListRequest stale = new NotificationListRequest(1);
		Registry.sApi.runRequestSynch(null, stale);
		assertEquals(RequestError.Type.AUTH_TOKEN_EXPIRE, stale.getErrorType());
	}
}
