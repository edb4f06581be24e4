package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.datamodel.NotificationsDatamodel;
import com.telriren.api.request.impl.LoginRequest;
import com.telriren.api.request.impl.NotificationListRequest;
import com.telriren.common.appstate.Registry;
import com.telriren.hosts.ApiHost;
import com.telriren.mail.R;
import com.zenlefen.email.Email;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A pitch-viewed notification opens on its viewer: the slides and the session's bars, then the
 * viewer's details, all from the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationDetailsActivityTest {

	private final ApiHost mHost = new ApiHost();

	@Before
	public void setUp() throws Exception {
		mHost.start();
		PreferenceManager.getDefaultSharedPreferences(Email.getInstance()).edit()
				.putString("pref_key_base_url", mHost.baseUrl()).commit();
		Registry.sApi.runRequestSynch(null, new LoginRequest("ann@telriren.test", "ann-pass"));
	}

	@After
	public void tearDown() {
		mHost.stop();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static NotificationDatamodel pitchViewed() {
		NotificationListRequest list = new NotificationListRequest(1);
		Registry.sApi.runRequestSynch(null, list);
		for (NotificationDatamodel n : ((NotificationsDatamodel) list.getDatamodel()).notificationDatamodels)
			if ("OFFLINE_PITCH_VIEWED".equals(n.type))
				return n;
		throw new AssertionError("no pitch-viewed notification");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void pitchViewedNotificationShowsViewerSlidesAndSessions() throws Exception {
		Intent intent = new Intent(Email.getInstance(), NotificationDetailsActivity.class)
				.putExtra(NotificationDetailsActivity.ARGS_NOTIFICATION, pitchViewed());
		final NotificationDetailsActivity activity = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
		final View root = activity.getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.graph) != null && ((ViewGroup) ((ViewGroup) root.findViewById(R.id.graph)).getChildAt(0)).getChildCount() == 2);

		assertEquals("Carl Diaz", activity.getActionBar().getTitle().toString());
		assertEquals("Product Tour", text(root, R.id.title));
		assertEquals("Slide 1 of 2", text(root, R.id.slide_number));
		ViewGroup bars = (ViewGroup) ((ViewGroup) root.findViewById(R.id.graph)).getChildAt(0);
		// The selected bar and the other one each keep their own colour.
		assertNotEquals(((GradientDrawable) bars.getChildAt(0).findViewById(R.id.bar).getBackground()).getColor(),
				((GradientDrawable) bars.getChildAt(1).findViewById(R.id.bar).getBackground()).getColor());
		waitFor(() -> root.findViewById(R.id.slide_image) != null && root.findViewById(R.id.progress).getVisibility() == View.GONE);

		((FragmentTabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab-viewer-info");
		waitFor(() -> root.findViewById(R.id.recipient) != null && root.findViewById(R.id.main_info_group) != null
				&& ((ViewGroup) root.findViewById(R.id.main_info_group)).getChildCount() > 0);
		assertEquals("Carl Diaz", text(root, R.id.recipient));
		assertEquals("Acme", text(root, R.id.company));
		assertTrue(((TextView) ((ViewGroup) root.findViewById(R.id.map_container)).getChildAt(0)).getText().toString().contains("40.71"));
		assertEquals(View.GONE, root.findViewById(R.id.error_message).getVisibility());
	}
}
