package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;
import com.zenlefen.email.activity.MessageCompose;

import jakarta.activation.DataHandler;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/**
 * One message on its own screen, opened from its conversation's row: its addresses and body, its
 * inline image, and saving its attachment to Downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleMailDetailActivityTest extends MailScreensTestSupport {

	/** The message of a one-message conversation, as a tap on its row opens it. */
	private SimpleMailDetailActivity openMessage(String subject) throws Exception {
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity main = startMainScreen();
		ListView conversations = conversationList(main);
		row(conversations, rowWith(conversations, subject)).findViewById(R.id.catch_all_click_events)
				.performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(SimpleMailDetailActivity.class.getName(), detail.getComponent().getClassName());
		return Robolectric.buildActivity(SimpleMailDetailActivity.class, detail).setup().get();
	}

	private static String shown(SimpleMailDetailActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.message_view_content))
				.getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aMessageOpensWithItsAddressesAndBody() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Minutes", "The minutes are in.");
		SimpleMailDetailActivity activity = openMessage("Minutes");
		assertEquals("Minutes", ((TextView) activity.findViewById(R.id.message_view_subject)).getText().toString());
		assertEquals("carol@local.test", ((TextView) activity.findViewById(R.id.message_view_from)).getText().toString());
		assertTrue(shown(activity).contains("The minutes are in."));
	}

	@Test
	public void aMailLinkComposesToItsAddressFromTheMessagesAccount() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Minutes", "The minutes are in.");
		SimpleMailDetailActivity activity = openMessage("Minutes");
		long alice = Account.getDefaultAccountId(activity);
		// A notification for another account is built meanwhile.
		SimpleMailDetailActivity.getMailDetailActivityFromNotification(activity, alice + 1, 1, 1);

		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:bob%2Bwork@local.test?subject=Lunch")));
		Intent compose = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageCompose.class.getName(), compose.getComponent().getClassName());
		assertEquals(alice, compose.getLongExtra("account_id", -1));
		assertEquals("bob+work@local.test",
				Address.unpackFirst(compose.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]).getAddress());
	}

	@Test
	public void theInlineImageShowsAndTheAttachmentSavesToDownloads() throws Exception {
		MimeMultipart related = new MimeMultipart("related");
		MimeBodyPart html = new MimeBodyPart();
		html.setContent("<p>Our logo: <img src=\"cid:logo@local.test\"></p>", "text/html; charset=utf-8");
		related.addBodyPart(html);
		MimeBodyPart image = new MimeBodyPart();
		image.setDataHandler(new DataHandler(new ByteArrayDataSource(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, "image/png")));
		image.setContentID("<logo@local.test>");
		related.addBodyPart(image);
		MimeBodyPart withRelated = new MimeBodyPart();
		withRelated.setContent(related);
		MimeMultipart mixed = new MimeMultipart();
		mixed.addBodyPart(withRelated);
		MimeBodyPart notes = new MimeBodyPart();
		notes.setText("first line\n", "utf-8");
		notes.setFileName("notes.txt");
		notes.setDisposition(MimeBodyPart.ATTACHMENT);
		mixed.addBodyPart(notes);
		MimeMessage message = newMessage("carol@local.test", "alice@local.test", "Logo", null, null);
		message.setContent(mixed);
		append("alice@local.test", "alice-pw", "INBOX", message);

		final SimpleMailDetailActivity activity = openMessage("Logo");
		waitForServer(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return shown(activity).contains("src=\"file:");
			}
		});
		ViewGroup attachments = (ViewGroup) activity.findViewById(R.id.message_view_attachments);
		assertEquals(1, attachments.getChildCount());
		assertEquals("notes.txt", ((TextView) attachments.findViewById(R.id.attachment_name)).getText().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		attachments.findViewById(R.id.attachment_save).performClick();
		final File saved = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_DOWNLOADS), "notes.txt");
		waitForServer(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return saved.exists();
			}
		});
		assertEquals("first line", new String(Files.readAllBytes(saved.toPath()),
				StandardCharsets.UTF_8).trim());
		assertEquals(activity.getString(R.string.message_view_status_attachment_saved),
				ShadowToast.getTextOfLatestToast());
	}
}
