package com.telriren.mail.gcm;

import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.activity.SimpleMailDetailActivity;
import com.telriren.mail.cache.EmailNotificationCache;
import com.zenlefen.email.EngineTestSupport;
import com.zenlefen.email.RefreshManager;
import com.zenlefen.email.activity.Welcome;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Properties;

/**
 * New mail pushes: the account's inbox is refreshed from the mail server; one message is
 * announced by a notification that opens it, several by the inbox summary; dismissing the
 * notification empties the cache.
 */
@RunWith(RobolectricTestRunner.class)
public class GCMEmailTest extends EngineTestSupport {

	/** No test sees another's notified messages. */
	@Before
	@After
	public void forgetNotificationCache() {
		EmailNotificationCache.getInstance().clear();
	}

	/** The account with its folders, and the Message-IDs (without brackets) of its latest server messages. */
	private Account accountWithMail(String email, String password, String... messageIds) throws Exception {
		Account account = addAccount(email, password);
		RefreshManager.getInstance(mContext).refreshMailboxList(account.mId);
		awaitWorker();
		Folder inbox = serverFolder(email, password, "INBOX");
		int first = inbox.getMessageCount() - messageIds.length + 1;
		for (int i = 0; i < messageIds.length; i++) {
			String id = ((MimeMessage) inbox.getMessage(first + i)).getMessageID();
			messageIds[i] = id.substring(1, id.length() - 1);
		}
		inbox.close(false);
		return account;
	}

	private void push(String messageId, String email, String subject, String from) {
		Bundle data = new Bundle();
		data.putString("id", messageId);
		data.putString("email", email);
		data.putString("subject", subject);
		data.putString("senderEmail", from);
		GcmIntentServiceTest.deliver(data);
	}

	private Notification notification(Account account, String title) throws Exception {
		NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// the notification is built after a wait of 5 s for the inbox's refresh
		waitUntil(() -> {
			Notification n = shadowOf(manager).getNotification((int) account.mId);
			return n != null && title.equals(n.extras.getString(Notification.EXTRA_TITLE));
		});
		return shadowOf(manager).getNotification((int) account.mId);
	}

	/** The activities that the launcher starts for a notification's tap. */
	private ShadowActivity open(Notification n) {
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		return shadowOf(Robolectric.buildActivity(Welcome.class, tap).create().get());
	}

	@Test
	public void aPushForADeliveredMessageShowsANotificationThatOpensIt() throws Exception {
		sMailHost.deliver("alice@local.test", "bob@local.test", "Lunch", "At noon?");
		String[] ids = new String[1];
		Account account = accountWithMail("alice@local.test", "alice-pw", ids);

		push(ids[0], "alice@local.test", "Lunch", "bob@local.test");
		Notification n = notification(account, "bob@local.test");
		assertEquals("Lunch", n.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(mContext.getSystemService(NotificationManager.class).getNotificationChannel(n.getChannelId()));

		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"_id"}, "messageId=?", new String[] {"<" + ids[0] + ">"}, null);
		assertTrue(c.moveToFirst());
		long messageId = c.getLong(0);
		c.close();
		// the launcher starts the main screen and over it the message
		Intent detail = open(n).getNextStartedActivity();
		assertEquals(SimpleMailDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(messageId, detail.getLongExtra("messageId", -1));
	}

	@Test
	public void twoPushesShowTheSummaryThatOpensTheInboxAndDismissingEmptiesTheCache() throws Exception {
		sMailHost.deliver("bob@local.test", "carol@local.test", "Plans", "See the plans.");
		sMailHost.deliver("bob@local.test", "alice@local.test", "Budget", "The numbers.");
		String[] ids = new String[2];
		Account account = accountWithMail("bob@local.test", "bob-pw", ids);

		push(ids[0], "bob@local.test", "Plans", "carol@local.test");
		push(ids[1], "bob@local.test", "Budget", "alice@local.test");
		Notification n = notification(account, "2 new messages");
		CharSequence[] lines = n.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		assertEquals(2, lines.length);

		ShadowActivity launcher = open(n);
		assertEquals(MailActivity.class.getName(), launcher.getNextStartedActivity().getComponent().getClassName());
		assertNull(launcher.getNextStartedActivity());

		n.deleteIntent.send();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(EmailNotificationCache.getInstance().getMessages().isEmpty());
	}

	@Test
	public void aPushForAMessageNotSyncedYetIsTriedAgain() throws Exception {
		Account account = accountWithMail("carol@local.test", "carol-pw");
		push("late@local.test", "carol@local.test", "Late", "alice@local.test");
		// the first refresh comes before the message
		awaitWorker();
		Folder inbox = serverFolder("carol@local.test", "carol-pw", "INBOX");
		MimeMessage late = new MimeMessage(Session.getInstance(new Properties()));
		late.setFrom(new InternetAddress("alice@local.test"));
		late.setSubject("Late");
		late.setText("Here now.");
		late.saveChanges();
		late.setHeader("Message-ID", "<late@local.test>");
		inbox.appendMessages(new Message[] {late});
		inbox.close(false);
		assertEquals("Late", notification(account, "alice@local.test").extras.getString(Notification.EXTRA_TEXT));
	}
}
