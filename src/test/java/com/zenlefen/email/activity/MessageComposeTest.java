package com.zenlefen.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailListActivity;

import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Writing mail from the main screen: a new mail sent to another user, replies and forwards from
 * the thread view, a reply in its original's conversation at the recipient, drafts, a mail
 * without recipients, and a mailto: link.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageComposeTest extends ComposeTestSupport {

	@Test
	public void aNewMailReachesTheRecipientAndIsInSent() throws Exception {
		MessageCompose compose = compose();
		assertEquals("\n\nAlice, Sales", text(compose, R.id.body));
		type(compose, R.id.to, "Bob <bob@local.test>");
		type(compose, R.id.subject, "Lunch");
		((EditText) compose.findViewById(R.id.body)).getText().insert(0, "At noon?");
		send(compose);

		assertEquals("At noon?\n\nAlice, Sales", receivedText("bob", "Lunch").trim());
		assertEquals(1, received("alice", "Sent", "Lunch").length);
	}

	@Test
	public void repliesAndForwardsCarryTheRecipientsAndTheQuotedText() throws Exception {
		MimeMessage plans = append("alice@local.test", "alice-pw", "INBOX", newMessage(
				"carol@local.test", "alice@local.test", "Plans", "Shall we?", null));
		MimeMessage answer = newMessage("Bob <bob@local.test>", "alice@local.test, carol@local.test",
				"Re: Plans", "See the plans.", plans);
		answer.setRecipients(Message.RecipientType.CC, "dan@local.test");
		append("alice@local.test", "alice-pw", "INBOX", answer);
		startAsAlice();
		final MailListActivity thread = openThread(mMain, "Plans");

		// all three answer the last message of the thread
		thread.findViewById(R.id.bottom_bar_reply).performClick();
		MessageCompose reply = openNext(thread, MessageCompose.class);
		assertEquals("\"Bob\" <bob@local.test>", text(reply, R.id.to));
		assertEquals("", text(reply, R.id.cc));
		assertEquals("Re: Plans", text(reply, R.id.subject));
		assertEquals("See the plans.", text(reply, R.id.quoted_text).trim());

		thread.findViewById(R.id.bottom_bar_forward).performClick();
		MessageCompose forward = openNext(thread, MessageCompose.class);
		assertEquals("", text(forward, R.id.to));
		assertEquals("Fwd: Re: Plans", text(forward, R.id.subject));
		type(forward, R.id.to, "bob@local.test");
		send(forward);
		String forwarded = receivedText("bob", "Fwd: Re: Plans");
		assertTrue(forwarded.contains("Subject: Re: Plans\nFrom: Bob <bob@local.test>\n"
				+ "To: alice@local.test, carol@local.test\nCc: dan@local.test"));
		assertTrue(forwarded.contains("See the plans."));

		thread.findViewById(R.id.bottom_bar_reply_all).performClick();
		MessageCompose replyAll = openNext(thread, MessageCompose.class);
		assertEquals("\"Bob\" <bob@local.test>", text(replyAll, R.id.to));
		assertEquals("carol@local.test, dan@local.test", text(replyAll, R.id.cc));
		type(replyAll, R.id.body, "Looks good.");
		send(replyAll);
		String replied = receivedText("carol", "Re: Plans");
		assertTrue(replied.startsWith("Looks good.\n"));
		assertTrue(replied.matches("(?s).*Bob <bob@local.test> wrote:\\s+See the plans.\\s*"));
	}

	@Test
	public void aReplyJoinsTheConversationOfItsOriginalAtTheRecipient() throws Exception {
		MimeMessage plans = append("alice@local.test", "alice-pw", "INBOX", newMessage(
				"carol@local.test", "alice@local.test, bob@local.test", "Plans", "Shall we?", null));
		serverFolder("bob@local.test", "bob-pw", "INBOX").appendMessages(new Message[] {plans});
		startAsAlice();
		MessageCompose.actionReply(mMain, messageWithSubject("Plans"), true);
		send(openNext(mMain, MessageCompose.class));

		Account bob = syncedAccount("bob@local.test", "bob-pw");
		assertEquals(conversation(bob, "Plans"), conversation(bob, "Re: Plans"));
	}

	private long conversation(Account account, String subject) {
		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"conversationId"}, "accountKey=? AND subject=?",
				new String[] {String.valueOf(account.mId), subject}, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : EmailContent.NOT_SAVED;
		} finally {
			c.close();
		}
	}

	@Test
	public void aDraftIsSavedAndOpenedAgainFromDrafts() throws Exception {
		MessageCompose compose = compose();
		type(compose, R.id.to, "bob@local.test");
		type(compose, R.id.subject, "Draft");
		type(compose, R.id.body, "Not yet.");
		shadowOf(compose).clickMenuItem(R.id.save);
		long id = messageWithSubject("Draft");
		assertEquals(Mailbox.findMailboxOfType(mContext, mAlice.mId, Mailbox.TYPE_DRAFTS),
				EmailContent.Message.restoreMessageWithId(mContext, id).mMailboxKey);

		final ListView drawer = (ListView) mMain.findViewById(R.id.drawer_pullout);
		waitUntil(() -> rowWith(drawer, "Drafts") >= 0);
		int drafts = rowWith(drawer, "Drafts");
		drawer.performItemClick(row(drawer, drafts), drafts, drawer.getAdapter().getItemId(drafts));
		final ListView conversations = conversationList(mMain);
		waitUntil(() -> rowWith(conversations, "Draft") >= 0);
		row(conversations, rowWith(conversations, "Draft")).findViewById(R.id.catch_all_click_events)
				.performClick();
		MessageCompose draft = openNext(mMain, MessageCompose.class);
		assertEquals("bob@local.test", text(draft, R.id.to));
		assertEquals("Draft", text(draft, R.id.subject));
		assertEquals("Not yet.", text(draft, R.id.body));
		type(draft, R.id.subject, "Final");
		shadowOf(draft).clickMenuItem(R.id.save);
		assertEquals("Final", EmailContent.Message.restoreMessageWithId(mContext, id).mSubject);

		send(draft);
		assertNull(EmailContent.Message.restoreMessageWithId(mContext, id));
		assertEquals(1, received("bob", "INBOX", "Final").length);
	}

	@Test
	public void aMailWithoutRecipientsIsRefused() throws Exception {
		MessageCompose compose = compose();
		type(compose, R.id.subject, "Nobody");
		shadowOf(compose).clickMenuItem(R.id.send);
		assertEquals(compose.getString(R.string.message_compose_error_no_recipients),
				ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
		assertEquals(-1, messageWithSubject("Nobody"));
	}

	@Test
	public void aMailtoLinkOpensTheComposerFilledIn() throws Exception {
		addAccount("alice@local.test", "alice-pw");
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob@local.test?subject=Hi&body=Hello"));
		assertEquals(MessageCompose.class.getName(),
				mContext.getPackageManager().resolveActivity(view, 0).activityInfo.name);
		MessageCompose compose = open(MessageCompose.class, view.setClass(mContext, MessageCompose.class));
		assertEquals("bob@local.test", text(compose, R.id.to));
		assertEquals("Hi", text(compose, R.id.subject));
		assertEquals("Hello", text(compose, R.id.body));
	}
}
