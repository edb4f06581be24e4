package com.zenlefen.email.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.R;

import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Properties;

/**
 * Writing mail: a new mail sent to another user, replies and forwards, drafts, and a mail
 * without recipients.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageComposeTest extends ComposeTestSupport {

	@Test
	public void aNewMailReachesTheRecipientAndIsInSent() throws Exception {
		MessageCompose compose = compose();
		type(compose, R.id.to, "Bob <bob@local.test>");
		type(compose, R.id.subject, "Lunch");
		((EditText) compose.findViewById(R.id.body)).getText().insert(0, "At noon?");
		send(compose);

		Message[] received = onServer("bob", "INBOX", "Lunch");
		assertEquals(1, received.length);
		assertEquals("At noon?\r\n\r\nAlice, Sales", received[0].getContent().toString().trim());
		assertEquals(1, onServer("alice", "Sent", "Lunch").length);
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

	@Test
	public void repliesAndForwardsCarryTheRecipientsAndTheQuotedText() throws Exception {
		Account alice = addAccount("alice@local.test", "alice-pw");
		MimeMessage plans = new MimeMessage(Session.getInstance(new Properties()));
		plans.setFrom(new InternetAddress("Bob <bob@local.test>"));
		plans.setRecipients(Message.RecipientType.TO, "alice@local.test, carol@local.test");
		plans.setRecipients(Message.RecipientType.CC, "dan@local.test");
		plans.setSubject("Plans");
		plans.setText("See the plans.");
		Folder inbox = serverFolder("alice@local.test", "alice-pw", "INBOX");
		inbox.appendMessages(new Message[] {plans});
		inbox.close(false);
		long id = receive(alice, "Plans");

		MessageCompose.actionReply(mScreen, id, false);
		MessageCompose reply = openNext(MessageCompose.class);
		assertEquals("\"Bob\" <bob@local.test>", text(reply, R.id.to));
		assertEquals("", text(reply, R.id.cc));
		assertEquals("Re: Plans", text(reply, R.id.subject));
		assertEquals("See the plans.", text(reply, R.id.quoted_text).trim());

		MessageCompose.actionForward(mScreen, id);
		MessageCompose forward = openNext(MessageCompose.class);
		assertEquals("", text(forward, R.id.to));
		assertEquals("Fwd: Plans", text(forward, R.id.subject));
		assertEquals("See the plans.", text(forward, R.id.quoted_text).trim());

		MessageCompose.actionReply(mScreen, id, true);
		MessageCompose replyAll = openNext(MessageCompose.class);
		assertEquals("\"Bob\" <bob@local.test>", text(replyAll, R.id.to));
		assertEquals("carol@local.test, dan@local.test", text(replyAll, R.id.cc));
		type(replyAll, R.id.body, "Looks good.");
		send(replyAll);
		Message[] received = onServer("carol", "INBOX", "Re: Plans");
		assertEquals(1, received.length);
		assertTrue(received[0].getContent().toString().startsWith("Looks good."));
	}

	@Test
	public void aDraftIsSavedAndOpenedAgain() throws Exception {
		MessageCompose compose = compose();
		type(compose, R.id.to, "bob@local.test");
		type(compose, R.id.subject, "Draft");
		type(compose, R.id.body, "Not yet.");
		shadowOf(compose).clickMenuItem(R.id.save);
		long id = messageWithSubject("Draft");
		assertEquals(Mailbox.findMailboxOfType(mContext, mAlice.mId, Mailbox.TYPE_DRAFTS),
				EmailContent.Message.restoreMessageWithId(mContext, id).mMailboxKey);

		MessageCompose.actionEditDraft(mScreen, id);
		MessageCompose draft = openNext(MessageCompose.class);
		assertEquals("bob@local.test", text(draft, R.id.to));
		assertEquals("Draft", text(draft, R.id.subject));
		assertEquals("Not yet.", text(draft, R.id.body));
		type(draft, R.id.subject, "Final");
		shadowOf(draft).clickMenuItem(R.id.save);
		assertEquals("Final", EmailContent.Message.restoreMessageWithId(mContext, id).mSubject);

		send(draft);
		assertEquals(null, EmailContent.Message.restoreMessageWithId(mContext, id));
		assertEquals(1, onServer("bob", "INBOX", "Final").length);
	}

	@Test
	public void aMailWithoutRecipientsIsRefused() throws Exception {
		MessageCompose compose = compose();
		type(compose, R.id.subject, "Nobody");
		shadowOf(compose).clickMenuItem(R.id.send);
		assertEquals(compose.getString(R.string.message_compose_error_no_recipients),
				ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
		assertEquals(0, EmailContent.count(mContext, EmailContent.Message.CONTENT_URI));
	}
}
