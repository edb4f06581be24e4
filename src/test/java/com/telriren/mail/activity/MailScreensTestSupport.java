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

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.cache.PendingActionModel;
import com.telriren.mail.provider.MyDBHelper;
import com.zenlefen.email.EngineTestSupport;
import com.zenlefen.email.RefreshManager;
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
 * The base of the mail screens' tests: accounts on the local mail server whose folders and inbox
 * are synced as setup leaves them, the main screen started from the launcher, waiting for the
 * screens' loaders and the engine, and the rows of a list as the user reads them.
 */
public abstract class MailScreensTestSupport extends EngineTestSupport {

	/** Each test starts with no messages on the server. */
	@Before
	public void emptyTheServer() throws Exception {
		forgetOpenDatabase();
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

	/**
	 * Each test's application has a database of its own: no test keeps another's database open
	 * (MyDBHelper), its actions pending, or its screens listening on the EventBus.
	 */
	@After
	public void forgetOpenDatabase() throws Exception {
		java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
		bus.setAccessible(true);
		bus.set(null, null);
		java.lang.reflect.Field pending = PendingActionModel.class.getDeclaredField("sInstance");
		pending.setAccessible(true);
		pending.set(null, null);
		MyDBHelper.setInstance(null);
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

	/** The account, with its folders and inbox synced from the server. */
	protected Account syncedAccount(String email, String password) throws Exception {
		Account account = addAccount(email, password);
		RefreshManager refreshManager = RefreshManager.getInstance(mContext);
		refreshManager.refreshMailboxList(account.mId);
		awaitWorker();
		refreshManager.refreshMessageList(account.mId, inboxId(account), true);
		awaitWorker();
		return account;
	}

	protected long inboxId(Account account) {
		return Mailbox.findMailboxOfType(mContext, account.mId, Mailbox.TYPE_INBOX);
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
