package com.telriren.mail.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.activity.NotificationDetailsActivity;
import com.telriren.mail.cache.NotificationCache;
import com.zenlefen.email.activity.CSNotificationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Presentation-viewed pushes, for a user signed in to the service: the notification comes from
 * the service's notification list; it opens that notification's details, or with several the list.
 */
public class GcmIntentServiceTest extends ApiHostScreens {

	private final NotificationManager mManager = (NotificationManager) Registry.sApp.getSystemService(Context.NOTIFICATION_SERVICE);

	/** A push delivered as the platform does, then handled by the service that the receiver starts. */
	static void deliver(Bundle data) {
		GoogleCloudMessaging.deliverMessage(RuntimeEnvironment.getApplication(), data);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();
	}

	/** A pitch-viewed push for the session, and its notification once that opens the given screen. */
	private Notification push(String sessionId, Class<?> opens) throws Exception {
		Bundle data = new Bundle();
		data.putString("m", "Carl Diaz viewed Product Tour");
		data.putString("id", "p1");
		data.putString("vid", "v1");
		data.putString("sid", sessionId);
		data.putString("t", "o");
		// waits 5 s before it asks the service's list
		deliver(data);
		waitFor(() -> {
			Notification n = shadowOf(mManager).getNotification(999);
			return n != null && opens.getName().equals(shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		});
		return shadowOf(mManager).getNotification(999);
	}

	@Test
	public void aPitchViewedPushShowsItsNotificationThatOpensItsDetailsAndASecondOneTheList() throws Exception {
		NotificationCache.getInstance().clear();
		signIn("ann@telriren.test", "ann-pass");
		Notification n = push("s1", NotificationDetailsActivity.class);
		assertEquals("Presentation viewed", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Carl Diaz viewed Product Tour", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(mManager.getNotificationChannel(n.getChannelId()));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		// while the first one is not looked at
		push("s2", CSNotificationListActivity.class);

		NotificationDetailsActivity details = Robolectric.buildActivity(NotificationDetailsActivity.class, tap).setup().get();
		// the viewer of that pitch
		waitFor(() -> "Carl Diaz".equals(String.valueOf(details.getActionBar().getTitle())));
	}
}
