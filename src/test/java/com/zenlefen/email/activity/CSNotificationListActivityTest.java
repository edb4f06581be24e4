package com.zenlefen.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.telriren.api.datamodel.NotificationDatamodel;
import com.telriren.common.activity.ApiHostScreens;
import com.telriren.common.appstate.Registry;
import com.telriren.mail.R;
import com.telriren.mail.activity.NotificationDetailsActivity;
import com.telriren.mail.activity.SimpleMailDetailActivity;
import com.telriren.mail.gcm.GcmUtil;
import com.zenlefen.email.activity.setup.CSLoginWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The service's notifications, opened from the drawer: all, opened or pitch-viewed ones, the next
 * page, and what a row leads to; signed out, a sample list with the sign-in, which registers the
 * device for the service's pushes.
 */
public class CSNotificationListActivityTest extends ApiHostScreens {

	private static CSNotificationListActivity open() {
		Activity drawer = Robolectric.buildActivity(Activity.class).setup().get();
		CSNotificationListActivity.actionCSNotificationListActivity(drawer);
		return Robolectric.buildActivity(CSNotificationListActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
	}

	private static CSNotificationAdapter rows(CSNotificationListActivity list) throws Exception {
		ListView view = (ListView) list.findViewById(R.id.cs_notification_listview);
		waitFor(() -> view.getVisibility() == View.VISIBLE);
		return (CSNotificationAdapter) ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
	}

	/** Taps a row, then the dialog's choice. */
	private static Intent choose(CSNotificationListActivity list, int row, int choice) {
		ListView view = (ListView) list.findViewById(R.id.cs_notification_listview);
		view.performItemClick(null, row, row);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(list).getNextStartedActivity();
	}

	@Test
	public void listsFiltersAndLoadsMore() throws Exception {
		signIn("ann@telriren.test", "ann-pass");
		CSNotificationListActivity list = open();
		CSNotificationAdapter rows = rows(list);
		assertEquals(10, rows.getCount());
		assertEquals("carl@acme.test", rows.getItem(0).jsonDatamodel.getRecipients().get(0).getEmail());

		list.getActionBar().setSelectedNavigationItem(2);
		assertEquals(1, rows.getCount());
		assertEquals("OFFLINE_PITCH_VIEWED", rows.getItem(0).type);
		list.getActionBar().setSelectedNavigationItem(1);
		assertEquals(9, rows.getCount());
		assertEquals("EMAIL_MESSAGE_VIEWED", rows.getItem(0).type);

		// The footer asks for page 2, whose rows join the list.
		TextView more = (TextView) list.findViewById(R.id.cs_notification_foot_text);
		View footer = (View) more.getParent();
		long now = SystemClock.uptimeMillis();
		footer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		footer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
		assertEquals(View.INVISIBLE, more.getVisibility());
		waitFor(() -> more.getVisibility() == View.VISIBLE);
		assertEquals(11, rows.getCount());
		assertEquals("Thank you", rows.getItem(10).jsonDatamodel.getSubject());
	}

	@Test
	public void rowsLeadToFollowUpMailAndDetails() throws Exception {
		signIn("ann@telriren.test", "ann-pass");
		ContentValues mail = new ContentValues();
		mail.put("subject", "Nice to meet you");
		mail.put("toList", "Carl Diaz <carl@acme.test>");
		mail.put("accountKey", 1);
		mail.put("mailboxKey", 2);
		mail.put("syncServerTimeStamp", 1700003000000L);
		Registry.sApp.getContentResolver().insert(EmailContent.Message.CONTENT_URI, mail);
		CSNotificationListActivity list = open();
		rows(list);

		Intent followUp = choose(list, 0, 0);
		assertEquals(MessageCompose.class.getName(), followUp.getComponent().getClassName());
		assertTrue(followUp.getStringArrayExtra(Intent.EXTRA_EMAIL)[0].contains("carl@acme.test"));

		Intent mailIntent = choose(list, 0, 1);
		assertEquals(SimpleMailDetailActivity.class.getName(), mailIntent.getComponent().getClassName());

		Intent details = choose(list, 1, 1);
		assertEquals(NotificationDetailsActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("s1", ((NotificationDatamodel) details.getSerializableExtra(NotificationDetailsActivity.ARGS_NOTIFICATION)).jsonDatamodel.getSessionVID());
	}

	@Test
	public void signedOutShowsSamplesWithSignInAndTrial() throws Exception {
		CSNotificationListActivity list = open();
		assertEquals(View.VISIBLE, list.findViewById(R.id.fragment_container).getVisibility());
		assertEquals(list.getString(R.string.cs_notification_fake_1_name),
				((TextView) list.findViewById(R.id.fake_1).findViewById(R.id.notifi_title)).getText().toString());

		list.findViewById(R.id.cs_login_button).performClick();
		assertEquals(CSLoginWebActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		list.findViewById(R.id.cs_signup_button).performClick();
		Intent trial = shadowOf(list).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, trial.getAction());
		assertEquals(list.getString(R.string.cs_label_cstrialurl), trial.getDataString());
	}

	@Test
	public void signingInFromTheSamplesRegistersThePushId() throws Exception {
		CSNotificationListActivity list = open();
		list.findViewById(R.id.cs_login_button).performClick();
		CSLoginWebActivity login = Robolectric.buildActivity(CSLoginWebActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		signInOnThePage(login, "ann@telriren.test", "ann-pass");
		waitFor(() -> !GcmUtil.getRegistrationId(Registry.sApp).isEmpty());
	}
}
