package com.zenlefen.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.eventbus.event.EmailSyncEvent;

import jakarta.mail.Flags;
import jakarta.mail.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A refresh of an account brings its folders and the messages of its inbox into the provider,
 * and a later one brings the server's flag changes and deletions.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxSyncTest extends EngineTestSupport {

	private final List<EmailSyncEvent> mSyncEvents = new ArrayList<EmailSyncEvent>();

	public void onEvent(EmailSyncEvent event) {
		mSyncEvents.add(event);
	}

	private Cursor inboxMessages(long inboxId) {
		return mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"_id", "subject", "flagRead", "fromList", "snippet"},
				"mailboxKey=" + inboxId, null, "timeStamp asc, _id asc");
	}

	@Test
	public void theInboxMessagesComeIntoTheProviderAndFollowTheServer() throws Exception {
		sMailHost.deliver("carol@local.test", "alice@local.test", "Lunch", "At noon?");
		sMailHost.deliver("carol@local.test", "bob@local.test", "Plans", "See the plans.");
		Account account = addAccount("carol@local.test",
				"carol-pw");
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
		assertEquals(2, loaded[0]);
		assertEquals(1, mSyncEvents.size());
		assertEquals(2, mSyncEvents.get(0).total_msg_count_in_mailbox);

		Cursor c = inboxMessages(inboxId);
		assertEquals(2, c.getCount());
		c.moveToFirst();
		assertEquals("Lunch", c.getString(1));
		assertEquals(0, c.getInt(2));
		assertEquals("alice@local.test", c.getString(3));
		assertEquals("At noon?", c.getString(4));
		EmailContent.Body body = EmailContent.Body.restoreBodyWithMessageId(mContext,
				c.getLong(0));
		assertEquals("At noon?", body.mTextContent.trim());
		c.close();

		// on the server: the first one read, the second one deleted
		Folder inbox = serverFolder("carol@local.test", "carol-pw",
				"INBOX");
		inbox.getMessage(1).setFlag(Flags.Flag.SEEN, true);
		inbox.getMessage(2).setFlag(Flags.Flag.DELETED, true);
		inbox.close(true);
		// a refresh that the user did not ask for waits for the throttle; the user's goes at once
		assertTrue(!refreshManager.refreshMessageList(account.mId, inboxId, false));
		assertTrue(refreshManager.refreshMessageList(account.mId, inboxId, true));
		awaitWorker();
		c = inboxMessages(inboxId);
		assertEquals(1, c.getCount());
		c.moveToFirst();
		assertEquals("Lunch", c.getString(1));
		assertEquals(1, c.getInt(2));
		c.close();
	}
}
