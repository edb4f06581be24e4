package com.zenlefen.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.telriren.mail.R;
import com.telriren.mail.eventbus.event.EmailSyncEvent;
import com.zenlefen.email.service.MailService;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import de.greenrobot.event.EventBus;

/**
 * A refresh of an account brings its folders and the messages of its inbox into the provider,
 * a reply in the conversation of the message it answers, and a later refresh brings the server's
 * flag changes and deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxSyncTest extends EngineTestSupport {

	private final List<EmailSyncEvent> mSyncEvents = new ArrayList<EmailSyncEvent>();

	public void onEvent(EmailSyncEvent event) {
		mSyncEvents.add(event);
	}

	/** Subject to {flagRead, conversationId} of the inbox's messages; snippets by subject. */
	private Map<String, long[]> inbox(long inboxId, Map<String, String> snippets) {
		Map<String, long[]> messages = new HashMap<String, long[]>();
		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"subject", "flagRead", "conversationId", "snippet", "_id"},
				"mailboxKey=" + inboxId, null, null);
		while (c.moveToNext()) {
			messages.put(c.getString(0), new long[] {c.getInt(1), c.getLong(2), c.getLong(4)});
			snippets.put(c.getString(0), c.getString(3));
		}
		c.close();
		return messages;
	}

	private int conversationsIn(long inboxId) {
		Cursor c = mContext.getContentResolver().query(
				EmailContent.CONVERSATION_BY_FOLDER_CONTENT_URI, new String[] {"Conversation._id"},
				"Message.mailboxKey=" + inboxId, null, null);
		int count = c.getCount();
		c.close();
		return count;
	}

	@Test
	public void theInboxComesIntoTheProviderAsConversationsAndFollowsTheServer()
			throws Exception {
		sMailHost.deliver("carol@local.test", "alice@local.test", "Lunch", "At noon?");
		sMailHost.deliver("carol@local.test", "bob@local.test", "Plans", "See the plans.");
		Folder server = serverFolder("carol@local.test", "carol-pw", "INBOX");
		MimeMessage reply = new MimeMessage(Session.getInstance(new Properties()));
		reply.setFrom(new InternetAddress("alice@local.test"));
		reply.setSubject("Re: Lunch");
		reply.setText("Or at one.");
		reply.setHeader("In-Reply-To", ((MimeMessage) server.getMessage(1)).getMessageID());
		server.appendMessages(new Message[] {reply});
		server.close(false);

		Account account = addAccount("carol@local.test", "carol-pw");
		RefreshManager refreshManager = RefreshManager.getInstance(mContext);
		final int[] progress = new int[1];
		refreshManager.registerListener(new RefreshManager.Listener() {
			@Override
			public void onRefreshStatusChanged(long accountId, long mailboxId) {
			}

			@Override
			public void onMessagingError(long accountId, long mailboxId, String message) {
			}

			@Override
			public void onRefreshStatusChanged(long accountId, long mailboxId, int value) {
				progress[0] = value;
			}
		});
		refreshManager.refreshMailboxList(account.mId);
		awaitWorker();
		long inboxId = Account.getInboxId(mContext, account.mId);
		assertTrue(inboxId != Mailbox.NO_MAILBOX);
		final int[] loaded = new int[] {-1};
		refreshManager.mController.mLegacyController.setLoadMessageResult(inboxId,
				new MessagingController.ILoadMessagesResult() {
					@Override
					public void result(int messagesCount) {
						loaded[0] = messagesCount;
					}
				});
		EventBus.getDefault().register(this);
		try {
			assertTrue(refreshManager.refreshMessageList(account.mId, inboxId, true));
			awaitWorker();
		} finally {
			EventBus.getDefault().unregister(this);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, progress[0]);
		assertEquals(3, loaded[0]);
		assertEquals(1, mSyncEvents.size());
		assertEquals(3, mSyncEvents.get(0).total_msg_count_in_mailbox);
		// all of the server's messages are here: nothing more to load
		assertFalse(refreshManager.loadMoreMessages(account.mId, inboxId));

		Map<String, String> snippets = new HashMap<String, String>();
		Map<String, long[]> messages = inbox(inboxId, snippets);
		assertEquals(3, messages.size());
		assertEquals(0, messages.get("Lunch")[0]);
		assertEquals("At noon?", snippets.get("Lunch"));
		assertEquals("At noon?", EmailContent.Body.restoreBodyWithMessageId(mContext,
				messages.get("Lunch")[2]).mTextContent.trim());
		assertEquals(messages.get("Lunch")[1], messages.get("Re: Lunch")[1]);
		assertTrue(messages.get("Lunch")[1] != messages.get("Plans")[1]);
		assertEquals(2, conversationsIn(inboxId));

		// on the server: the first one read, the second one deleted
		server = serverFolder("carol@local.test", "carol-pw", "INBOX");
		server.getMessage(1).setFlag(Flags.Flag.SEEN, true);
		server.getMessage(2).setFlag(Flags.Flag.DELETED, true);
		server.close(true);
		// a refresh that the user did not ask for waits for the throttle; the user's goes at once
		assertFalse(refreshManager.refreshMessageList(account.mId, inboxId, false));
		assertTrue(refreshManager.refreshMessageList(account.mId, inboxId, true));
		awaitWorker();
		messages = inbox(inboxId, snippets);
		assertEquals(2, messages.size());
		assertEquals(1, messages.get("Lunch")[0]);
		assertEquals(1, conversationsIn(inboxId));
		assertEquals(1, EmailContent.count(mContext, EmailContent.CONVERSATION_URI));
	}

	@Test
	public void theMailCheckThatSetupStartsBringsEachAccountsInbox() throws Exception {
		sMailHost.deliver("alice@local.test", "bob@local.test", "Welcome", "Hello Alice.");
		Account account = addAccount("alice@local.test", "alice-pw");
		Email.setServicesEnabledSync(mContext);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MailService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(MailService.class, started).create().startCommand(0, 1);
		awaitWorker();
		// the inbox's refresh is queued once the folder list is in
		awaitWorker();
		Map<String, long[]> messages = inbox(Account.getInboxId(mContext, account.mId),
				new HashMap<String, String>());
		assertTrue(messages.containsKey("Welcome"));
	}

	@Test
	public void newMailIsAnnouncedOnlyWhenNotSeenAndItsAccountIsNotOnScreen() throws Exception {
		Account account = addAccount("bob@local.test", "bob-pw");
		RefreshManager refreshManager = RefreshManager.getInstance(mContext);
		refreshManager.refreshMailboxList(account.mId);
		awaitWorker();
		long inboxId = Account.getInboxId(mContext, account.mId);
		NotificationController notifications = NotificationController.getInstance(mContext);
		ShadowNotificationManager shadow = shadowOf((NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE));

		// the list of the account is on screen, and seen when it is left
		notifications.suspendMessageNotification(true, account.mId);
		sMailHost.deliver("bob@local.test", "carol@local.test", "First", "1");
		refreshManager.refreshMessageList(account.mId, inboxId, true);
		awaitWorker();
		assertEquals(0, shadow.size());
		Utility.updateLastSeenMessageKey(mContext, account.mId);
		notifications.suspendMessageNotification(false, account.mId);

		sMailHost.deliver("bob@local.test", "carol@local.test", "Second", "2");
		refreshManager.refreshMessageList(account.mId, inboxId, true);
		awaitWorker();
		assertEquals(1, shadow.size());
		assertEquals(mContext.getString(R.string.notification_new_mail_fmt, 1), shadow
				.getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
	}
}
