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
import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.activity.NotificationDetailsActivity;
import com.telriren.mail.cache.NotificationCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A presentation-viewed push, for a user signed in to the service: its notification comes from
 * the service's notification list and opens that notification's details.
 */
public class GcmIntentServiceTest extends ApiHostScreens {

	@Test
	public void aPitchViewedPushShowsItsNotificationThatOpensItsDetails() throws Exception {
		NotificationCache.getInstance().clear();
		signIn("ann@telriren.test", "ann-pass");
		Bundle data = new Bundle();
		data.putString("m", "Carl Diaz viewed Product Tour");
		data.putString("id", "p1");
		data.putString("vid", "v1");
		data.putString("sid", "s1");
		data.putString("t", "o");
		GoogleCloudMessaging.deliverMessage(Registry.sApp, data);
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// waits 5 s before it asks the service's list
		Robolectric.buildIntentService(GcmIntentService.class, started).create().handleIntent();

		NotificationManager manager = (NotificationManager) Registry.sApp.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(() -> shadowOf(manager).getNotification(999) != null);
		Notification n = shadowOf(manager).getNotification(999);
		assertEquals("Presentation viewed", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Carl Diaz viewed Product Tour", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(manager.getNotificationChannel(n.getChannelId()));

		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(NotificationDetailsActivity.class.getName(), tap.getComponent().getClassName());
		NotificationDatamodel details = (NotificationDatamodel) tap.getSerializableExtra(NotificationDetailsActivity.ARGS_NOTIFICATION);
		assertEquals("OFFLINE_PITCH_VIEWED", details.type);
		assertEquals("v1", details.jsonDatamodel.getViewerID());
	}
}
