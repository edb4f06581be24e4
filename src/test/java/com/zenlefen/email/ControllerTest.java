package com.zenlefen.email;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import android.net.Uri;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.service.SearchParams;
import com.telriren.mail.cache.PendingActionModel;
import com.telriren.mail.helper.ArchiveMessages;
import com.telriren.mail.helper.SearchMessageEvent;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import de.greenrobot.event.EventBus;

/**
 * What the screens do through the Controller reaches the mail server: flags, moves, deletes and
 * sends.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerTest extends EngineTestSupport {

	private final List<SearchMessageEvent> mSearchEvents = new ArrayList<SearchMessageEvent>();

	public void onEvent(SearchMessageEvent event) {
		mSearchEvents.add(event);
	}

	@Test
	public void flagsMovesAndDeletesReachTheServer() throws Exception {
		for (String subject : new String[] {"One", "Two", "Three"}) {
			sMailHost.deliver("bob@local.test", "carol@local.test", subject, subject + " text");
		}
		Folder archive = serverFolder("bob@local.test", "bob-pw",
				"INBOX").getStore().getFolder("Archive");
		archive.create(Folder.HOLDS_MESSAGES);
		Account account = syncedAccount("bob@local.test", "bob-pw");
		Controller controller = Controller.getInstance(mContext);

		long one = messageWithSubject("One");
		controller.setMessageRead(one, true);
		controller.setMessageFavorite(one, true);
		assertTrue(PendingActionModel.getInstance().isActionPending(one,
				PendingActionModel.Action.STAR));
		awaitWorker();
		Message serverOne = received("bob", "INBOX", "One")[0];
		assertTrue(serverOne.isSet(Flags.Flag.SEEN));
		assertTrue(serverOne.isSet(Flags.Flag.FLAGGED));
		assertFalse(PendingActionModel.getInstance().isActionPending(one,
				PendingActionModel.Action.STAR));

		long archiveId = Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_MAIL);
		long two = messageWithSubject("Two");
		controller.moveMessages(new long[] {two}, archiveId);
		awaitWorker();
		assertEquals(0, received("bob", "INBOX", "Two").length);
		Message[] moved = received("bob", "Archive", "Two");
		assertEquals(1, moved.length);
		EmailContent.Message local = EmailContent.Message.restoreMessageWithId(mContext, two);
		assertEquals(archiveId, local.mMailboxKey);
		assertEquals(String.valueOf(((jakarta.mail.UIDFolder) moved[0].getFolder())
				.getUID(moved[0])), local.mServerId);

		// a delete moves to the Trash (made on the server), a delete there is for good
		long three = messageWithSubject("Three");
		controller.deleteMessage(three);
		awaitWorker();
		assertEquals(0, received("bob", "INBOX", "Three").length);
		assertEquals(1, received("bob", "Trash", "Three").length);
		assertEquals(Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_TRASH),
				EmailContent.Message.restoreMessageWithId(mContext, three).mMailboxKey);
		controller.deleteMessage(three);
		awaitWorker();
		assertEquals(0, received("bob", "Trash", "Three").length);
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

		Message[] received = received("bob", "INBOX", "Hello");
		assertEquals(1, received.length);
		assertEquals("Hi Bob", received[0].getContent().toString().trim());
		assertEquals("<hello@local.test>", received[0].getHeader("Message-ID")[0]);
		assertEquals(1, received("alice", "Sent", "Hello").length);
		EmailContent.Message sent = EmailContent.Message.restoreMessageWithId(mContext,
				message.mId);
		assertEquals(Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_SENT),
				sent.mMailboxKey);
		assertTrue(sent.mServerId != null);
	}

	@Test
	public void aMessageSentFromGmailIsInSentOnceAfterItsSync() throws Exception {
		mContext.getSharedPreferences("SeedMailConfig", 0).edit()
				.putString("isp_alice@local.test", "gmail").commit();
		Folder sent = serverFolder("alice@local.test", "alice-pw", "INBOX").getStore().getFolder("Sent");
		sent.create(Folder.HOLDS_MESSAGES);
		Account account = syncedAccount("alice@local.test", "alice-pw");
		EmailContent.Message message = new EmailContent.Message();
		message.mAccountKey = account.mId;
		message.mFrom = "alice@local.test";
		message.mTo = "bob@local.test";
		message.mSubject = "Kept by Gmail";
		message.mText = "Hi Bob";
		message.mMessageId = "<kept@local.test>";
		message.mTimeStamp = System.currentTimeMillis();
		// Gmail's server puts its own copy of what it sends into Sent
		MimeMessage copy = new MimeMessage(Session.getInstance(new Properties()));
		copy.setSubject(message.mSubject);
		copy.setText(message.mText);
		copy.saveChanges();
		copy.setHeader("Message-ID", message.mMessageId);
		sent.appendMessages(new Message[] {copy});
		Controller controller = Controller.getInstance(mContext);
		controller.saveToMailbox(message, Mailbox.TYPE_DRAFTS);
		controller.sendMessage(message);
		awaitWorker();

		long sentId = Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_SENT);
		RefreshManager.getInstance(mContext).refreshMessageList(account.mId, sentId, true);
		awaitWorker();
		assertEquals(1, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
				"mailboxKey=?", new String[] {String.valueOf(sentId)}));
	}

	@Test
	public void aServerSearchFillsTheSearchMailboxAndAnAttachmentLoads() throws Exception {
		Folder inbox = serverFolder("carol@local.test", "carol-pw", "INBOX");
		MimeMessage report = new MimeMessage(Session.getInstance(new Properties()));
		report.setFrom(new InternetAddress("bob@local.test"));
		report.setSubject("Quarterly report");
		MimeMultipart parts = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText("The numbers are attached.");
		parts.addBodyPart(text);
		MimeBodyPart file = new MimeBodyPart();
		file.setContent("q1,q2\n3,4", "text/csv");
		file.setFileName("report.csv");
		parts.addBodyPart(file);
		report.setContent(parts);
		report.saveChanges();
		inbox.appendMessages(new Message[] {report});
		sMailHost.deliver("carol@local.test", "alice@local.test", "Lunch", "At noon?");
		Account account = addAccount("carol@local.test", "carol-pw");
		RefreshManager.getInstance(mContext).refreshMailboxList(account.mId);
		awaitWorker();
		long inboxId = Account.getInboxId(mContext, account.mId);
		EventBus.getDefault().register(this);
		int total;
		try {
			total = Controller.getInstance(mContext).searchMessages(account.mId,
					new SearchParams(inboxId, "report"));
		} finally {
			EventBus.getDefault().unregister(this);
		}
		assertEquals(1, total);
		assertEquals(1, mSearchEvents.size());
		assertEquals("Quarterly report", mSearchEvents.get(0).message.mSubject);
		assertEquals(Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_SEARCH),
				mSearchEvents.get(0).message.mMailboxKey);

		EmailContent.Attachment[] attachments = EmailContent.Attachment
				.restoreAttachmentsWithMessageId(mContext, mSearchEvents.get(0).messageId);
		assertEquals(1, attachments.length);
		assertEquals("report.csv", attachments[0].mFileName);
		Controller.getInstance(mContext).loadAttachment(attachments[0].mId,
				mSearchEvents.get(0).messageId, account.mId);
		awaitWorker();
		String uri = EmailContent.Attachment.restoreAttachmentWithId(mContext,
				attachments[0].mId).mContentUri;
		assertEquals("q1,q2\n3,4", new String(Files.readAllBytes(
				new File(Uri.parse(uri).getPath()).toPath()), StandardCharsets.UTF_8).replace("\r", ""));
	}

	@Test
	public void anArchivedConversationLeavesTheInboxForAllMail() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Old news", "Done.");
		serverFolder("alice@local.test", "alice-pw", "INBOX").getStore().getFolder("All Mail")
				.create(Folder.HOLDS_MESSAGES);
		Account account = syncedAccount("alice@local.test", "alice-pw");
		Mailbox inbox = Mailbox.restoreMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
		long message = messageWithSubject("Old news");
		android.database.Cursor c = mContext.getContentResolver().query(
				EmailContent.Message.CONTENT_URI, new String[] {"conversationId"}, "_id=" + message,
				null, null);
		c.moveToFirst();
		long conversation = c.getLong(0);
		c.close();

		new ArchiveMessages(mContext, account, new long[] {conversation}, inbox).execute().get();
		awaitWorker();
		assertEquals(0, received("alice", "INBOX", "Old news").length);
		assertEquals(1, received("alice", "All Mail", "Old news").length);
		assertEquals(Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_ALL_MAIL),
				EmailContent.Message.restoreMessageWithId(mContext, message).mMailboxKey);
	}
}
