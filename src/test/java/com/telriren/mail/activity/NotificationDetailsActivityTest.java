package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.api.request.impl.NotificationListRequest;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * A pitch-viewed notification opens on its viewer: the slides and the session's bars, then the
 * viewer's details, all from the API stand-in.
 */
public class NotificationDetailsActivityTest extends ApiHostScreens {

	static NotificationDatamodel pitchViewed() {
		NotificationListRequest list = new NotificationListRequest(1);
		Registry.sApi.runRequestSynch(null, list);
		for (NotificationDatamodel n : list.getDatamodel().notificationDatamodels)
			if ("OFFLINE_PITCH_VIEWED".equals(n.type))
				return n;
		throw new AssertionError("no pitch-viewed notification");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T child(View root, int id) {
		return (T) ((ViewGroup) root.findViewById(id)).getChildAt(0);
	}

	@Test
	public void pitchViewedNotificationShowsViewerSlidesAndSessions() throws Exception {
		signIn("ann@telriren.test", "ann-pass");
		Intent intent = new Intent(Registry.sApp, NotificationDetailsActivity.class)
				.putExtra(NotificationDetailsActivity.ARGS_NOTIFICATION, pitchViewed());
		NotificationDetailsActivity activity = Robolectric.buildActivity(NotificationDetailsActivity.class, intent).setup().get();
		View root = activity.getWindow().getDecorView();
		waitFor(() -> root.findViewById(R.id.graph) != null && ((ViewGroup) child(root, R.id.graph)).getChildCount() == 2);

		assertEquals("Carl Diaz", activity.getActionBar().getTitle().toString());
		assertEquals("Product Tour", text(root, R.id.title));
		assertEquals("Slide 1 of 2", text(root, R.id.slide_number));
		assertEquals("40s", text(root, R.id.duration));
		ViewGroup bars = child(root, R.id.graph);
		// The selected bar and the other one each keep their own colour.
		assertNotEquals(((GradientDrawable) bars.getChildAt(0).findViewById(R.id.bar).getBackground()).getColor(),
				((GradientDrawable) bars.getChildAt(1).findViewById(R.id.bar).getBackground()).getColor());
		waitFor(() -> root.findViewById(R.id.progress).getVisibility() == View.GONE);

		((FragmentTabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("tab-viewer-info");
		waitFor(() -> root.findViewById(R.id.main_info_group) != null
				&& ((ViewGroup) root.findViewById(R.id.main_info_group)).getChildCount() > 0);
		assertEquals("Carl Diaz", text(root, R.id.recipient));
		assertEquals("Acme", text(root, R.id.company));
		assertTrue(((TextView) child(root, R.id.map_container)).getText().toString().contains("40.71"));
		assertEquals(View.GONE, root.findViewById(R.id.error_message).getVisibility());
	}
}
