package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlefen.email.EngineTestSupport;
import com.zenlefen.email.activity.Welcome;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.search.SubjectTerm;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;

/**
 * The base of the mail screens' tests: an empty mail server for each test, the main screen started
 * from the launcher and a thread opened from its list, waiting for the screens' loaders and the
 * engine, and the rows of a list as the user reads them.
 */
public abstract class MailScreensTestSupport extends EngineTestSupport {

	/** Each test starts with no messages on the server. */
	@Before
	public void emptyTheServer() throws Exception {
		forgetEventBus();
		for (String user : new String[] { "alice", "bob", "carol" }) {
			Folder inbox = serverFolder(user + "@local.test", user + "-pw", "INBOX");
			for (Folder folder : inbox.getStore().getDefaultFolder().list("*")) {
				folder.open(Folder.READ_WRITE);
				for (Message message : folder.getMessages()) {
					message.setFlag(Flags.Flag.DELETED, true);
				}
				folder.close(true);
			}
		}
	}

	/** No test keeps another's screens listening on the EventBus. */
	@After
	public void forgetEventBus() throws Exception {
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
	}

	/** Until the engine's work makes the condition true on the server. */
	protected void waitForServer(final Callable<Boolean> condition) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				awaitWorker();
				return condition.call();
			}
		});
	}

	/** Puts a message into the user's server folder. */
	protected static MimeMessage append(String email, String password, String folder,
			MimeMessage message) throws Exception {
		message.saveChanges();
		serverFolder(email, password, folder).appendMessages(new Message[] { message });
		return message;
	}

	/** A plain text message (without text: its content is set later); a reply names the message it answers. */
	protected static MimeMessage newMessage(String from, String to, String subject, String text,
			MimeMessage inReplyTo) throws Exception {
		MimeMessage message = new MimeMessage(Session.getInstance(new Properties()));
		message.setFrom(from);
		message.setRecipients(Message.RecipientType.TO, to);
		message.setSubject(subject);
		message.setSentDate(new java.util.Date(System.currentTimeMillis()
				- (inReplyTo == null ? 3600000 : 0)));
		if (inReplyTo != null) {
			message.setHeader("In-Reply-To", inReplyTo.getMessageID());
		}
		if (text != null) {
			message.setText(text);
		}
		return message;
	}

	protected static int onServer(String email, String password, String folder, String subject)
			throws Exception {
		Folder found = serverFolder(email, password, folder);
		return found.search(new SubjectTerm(subject)).length;
	}

	/** The main screen as the launcher opens it. */
	protected MailActivity startMainScreen() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		Intent main = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MailActivity.class.getName(), main.getComponent().getClassName());
		final MailActivity activity = Robolectric.buildActivity(MailActivity.class, main).setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				View loading = activity.findViewById(com.telriren.mail.R.id.loading_indicator);
				return loading != null && loading.getVisibility() == View.GONE;
			}
		});
		return activity;
	}

	protected static ListView conversationList(Activity activity) {
		return (ListView) activity.findViewById(com.telriren.mail.R.id.list);
	}

	/** The thread view, as a tap on the conversation's row opens it. */
	protected MailListActivity openThread(MailActivity main, String subject) throws Exception {
		ListView conversations = conversationList(main);
		row(conversations, rowWith(conversations, subject))
				.findViewById(com.telriren.mail.R.id.catch_all_click_events).performClick();
		Intent thread = shadowOf(main).getNextStartedActivity();
		assertEquals(MailListActivity.class.getName(), thread.getComponent().getClassName());
		final MailListActivity activity = Robolectric.buildActivity(MailListActivity.class, thread)
				.setup().get();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return conversationList(activity).getAdapter().getCount() >= 2 + 2;
			}
		});
		return activity;
	}

	/** Runs the main thread and lets the loaders and the engine work until the condition holds. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(30);
		}
		assertTrue("timed out", condition.call());
	}

	/** The texts of each row of the list's adapter (headers and footers included), joined. */
	protected static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			StringBuilder text = new StringBuilder();
			texts(adapter.getView(i, null, list), text);
			rows.add(text.toString());
		}
		return rows;
	}

	private static void texts(View view, StringBuilder text) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append('|');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/** The position of the last row whose texts hold the text (headers come first). */
	protected static int rowWith(ListView list, String text) {
		List<String> rows = rows(list);
		for (int i = rows.size() - 1; i >= 0; i--) {
			if (rows.get(i).contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** The view of that row, as the list shows it. */
	protected static View row(ListView list, int position) {
		View view = list.getAdapter().getView(position, null, list);
		assertNotNull(view);
		return view;
	}
}
