package com.telriren.mail.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.activity.MailScreensTestSupport;
import com.zenlefen.email.activity.setup.SetupJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check of the main screen's start, against the update host of the local hosts, whose
 * feed offers version 2 ("2.0") while the app is version 1.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest extends MailScreensTestSupport {

	@Before
	public void startHosts() throws Exception {
		SetupJobs.startHosts();
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		syncedAccount("alice@local.test", "alice-pw");
	}

	@Test
	public void aNewerReleaseIsOfferedAndTheSameVersionSaysNone() throws Exception {
		startMainScreen();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(mContext.getString(R.string.soft_update_title), shadowOf(offer).getTitle());
		assertEquals(mContext.getString(R.string.soft_update_info, "2.0", "Faster sync."),
				shadowOf(offer).getMessage());

		// once that release is installed
		shadowOf(mContext.getPackageManager()).getInternalMutablePackageInfo(mContext.getPackageName())
				.versionCode = 2;
		startMainScreen();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mContext.getString(R.string.soft_update_no), ShadowToast.getTextOfLatestToast());
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void theDownloadedReleaseIsNotInstalledWithoutTheAppsPackageAndSignature() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MailActivity main = startMainScreen();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(mContext.getString(R.string.soft_update_down_save_folder), ShadowToast.getTextOfLatestToast());

		Notification download = shadowOf(mContext.getSystemService(NotificationManager.class)).getNotification(0);
		TextView text = (TextView) download.contentView.apply(mContext, new FrameLayout(mContext))
				.findViewById(R.id.content_view_text1);
		assertEquals(mContext.getString(R.string.soft_update_down_done), text.getText().toString());
		assertTrue(new java.io.File(UpdateManager.mSavePath, "TelrirenMail_2.0.apk").length() > 0);
		assertNull(shadowOf(main).getNextStartedActivity());

		// tapping the notification tries the install again
		Intent tapped = shadowOf(download.contentIntent).getSavedIntent();
		ClickNotificationActivity click = Robolectric.buildActivity(ClickNotificationActivity.class, tapped)
				.setup().get();
		assertTrue(click.isFinishing());
		assertNull(shadowOf(click).getNextStartedActivity());
	}
}
