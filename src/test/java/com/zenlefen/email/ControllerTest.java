package com.zenlefen.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.cache.PendingActionModel;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.search.SubjectTerm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * What the screens do through the Controller reaches the mail server: flags, moves, deletes and
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest extends EngineTestSupport {


	private Message[] onServer(String email, String password, String folder, String subject)
			throws Exception {
		Folder found = serverFolder(email, password, folder);
		return found.search(new SubjectTerm(subject));
	}

	private long messageWithSubject(String subject) {
		android.database.Cursor c = mContext.getContentResolver().query(
				EmailContent.Message.CONTENT_URI, new String[] {"_id"}, "subject=?",
				new String[] {subject}, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : -1;
		} finally {
			c.close();
		}
	}

	@Test
	public void flagsMovesAndDeletesReachTheServer() throws Exception {
		for (String subject : new String[] {"One", "Two", "Three"}) {
			sMailHost.deliver("bob@local.test", "carol@local.test", subject, subject + " text");
		}
		Folder archive = serverFolder("bob@local.test", "bob-pw",
				"INBOX").getStore().getFolder("Archive");
		archive.create(Folder.HOLDS_MESSAGES);
		Account account = addAccount("bob@local.test",
				"bob-pw");
		RefreshManager refreshManager = RefreshManager.getInstance(mContext);
		refreshManager.refreshMailboxList(account.mId);
		awaitWorker();
		refreshManager.refreshMessageList(account.mId, Account.getInboxId(mContext, account.mId),
				true);
		awaitWorker();
		Controller controller = Controller.getInstance(mContext);

		long one = messageWithSubject("One");
		controller.setMessageRead(one, true);
		controller.setMessageFavorite(one, true);
		assertTrue(PendingActionModel.getInstance().isActionPending(one,
				PendingActionModel.Action.STAR));
		awaitWorker();
		Message serverOne = onServer("bob@local.test", "bob-pw", "INBOX", "One")[0];
		assertTrue(serverOne.isSet(Flags.Flag.SEEN));
		assertTrue(serverOne.isSet(Flags.Flag.FLAGGED));
		assertFalse(PendingActionModel.getInstance().isActionPending(one,
				PendingActionModel.Action.STAR));

		long archiveId = Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_MAIL);
		long two = messageWithSubject("Two");
		controller.moveMessages(new long[] {two}, archiveId);
		awaitWorker();
		assertEquals(0, onServer("bob@local.test", "bob-pw", "INBOX", "Two").length);
		Message[] moved = onServer("bob@local.test", "bob-pw", "Archive", "Two");
		assertEquals(1, moved.length);
		EmailContent.Message local = EmailContent.Message.restoreMessageWithId(mContext, two);
		assertEquals(archiveId, local.mMailboxKey);
		assertEquals(String.valueOf(((jakarta.mail.UIDFolder) moved[0].getFolder())
				.getUID(moved[0])), local.mServerId);

		// a delete moves to the Trash (made on the server), a delete there is for good
		long three = messageWithSubject("Three");
		controller.deleteMessage(three);
		awaitWorker();
		assertEquals(0, onServer("bob@local.test", "bob-pw", "INBOX", "Three").length);
		assertEquals(1, onServer("bob@local.test", "bob-pw", "Trash", "Three").length);
		assertEquals(Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_TRASH),
				EmailContent.Message.restoreMessageWithId(mContext, three).mMailboxKey);
		controller.deleteMessage(three);
		awaitWorker();
		assertEquals(0, onServer("bob@local.test", "bob-pw", "Trash", "Three").length);
		assertNull(EmailContent.Message.restoreMessageWithId(mContext, three));
	}

	@Test
	public void aSentMessageReachesTheRecipientAndSent() throws Exception {
		Account account = addAccount("alice@local.test",
				"alice-pw");
		EmailContent.Message message = new EmailContent.Message();
		message.mAccountKey = account.mId;
		message.mFrom = new Address("alice@local.test", "Alice").pack();
		message.mTo = "bob@local.test";
		message.mSubject = "Hello";
		message.mText = "Hi Bob";
		message.mMessageId = "<hello@local.test>";
		message.mTimeStamp = System.currentTimeMillis();
		Controller controller = Controller.getInstance(mContext);
		// as the compose task does: saved as a draft, then sent
		controller.saveToMailbox(message, Mailbox.TYPE_DRAFTS);
		controller.sendMessage(message);
		awaitWorker();

		Message[] received = onServer("bob@local.test", "bob-pw", "INBOX", "Hello");
		assertEquals(1, received.length);
		assertEquals("Hi Bob", received[0].getContent().toString().trim());
		assertEquals("<hello@local.test>", received[0].getHeader("Message-ID")[0]);
		assertEquals(1, onServer("alice@local.test", "alice-pw", "Sent", "Hello").length);
		EmailContent.Message sent = EmailContent.Message.restoreMessageWithId(mContext,
				message.mId);
		assertEquals(Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_SENT),
				sent.mMailboxKey);
		assertTrue(sent.mServerId != null);
	}
}
