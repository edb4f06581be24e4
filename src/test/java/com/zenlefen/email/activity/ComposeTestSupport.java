package com.zenlefen.email.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.R;
import com.zenlefen.email.RefreshManager;
import com.zenlefen.email.EngineTestSupport;

import jakarta.mail.Message;
import jakarta.mail.search.SubjectTerm;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The composer's tests: screens started from the intents that the app starts, typing, waiting
 * for the app's threads, and the mails on the server.
 */
public abstract class ComposeTestSupport extends EngineTestSupport {

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** A screen of the app, such as the mail list, from which the composer is started. */
	protected final Activity mScreen = Robolectric.buildActivity(Activity.class).setup().get();

	/** The composer started from mScreen for a new mail of alice's account (signed "Alice, Sales"). */
	protected MessageCompose compose() throws Exception {
		mAlice = addAccount("alice@local.test", "alice-pw");
		ContentValues signature = new ContentValues();
		signature.put("signature", "Alice, Sales");
		mAlice.update(mContext, signature);
		MessageCompose.actionCompose(mScreen, mAlice.mId);
		return openNext(MessageCompose.class);
	}

	protected Account mAlice;

	/** The screen of the intent that mScreen started last. */
	protected <T extends Activity> T openNext(Class<T> type) {
		return open(type, shadowOf(mScreen).getNextStartedActivity());
	}

	private final Map<Activity, Intent> mRequests = new HashMap<Activity, Intent>();

	/**
	 * The screen that the activity started for a result (once it has); returnResult hands its
	 * answer back.
	 */
	protected <T extends Activity> T openForResult(final Activity starter, final Class<T> type)
			throws InterruptedException {
		waitFor(() -> shadowOf(starter).peekNextStartedActivityForResult() != null && type.getName()
				.equals(shadowOf(starter).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent request = shadowOf(starter).getNextStartedActivityForResult().intent;
		T screen = open(type, request);
		mRequests.put(screen, request);
		return screen;
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main thread's work until the condition holds. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Sends the mail of the composer and waits until it has left the outbox. */
	protected void send(final MessageCompose compose) throws Exception {
		shadowOf(compose).clickMenuItem(R.id.send);
		waitFor(compose::isFinishing);
		awaitWorker();
	}

	/** Brings the account's inbox from the server, as a refresh does; the message's id. */
	protected long receive(Account account, String subject) throws Exception {
		RefreshManager refreshManager = RefreshManager.getInstance(mContext);
		refreshManager.refreshMailboxList(account.mId);
		awaitWorker();
		refreshManager.refreshMessageList(account.mId, Account.getInboxId(mContext, account.mId), true);
		awaitWorker();
		return messageWithSubject(subject);
	}

	protected long messageWithSubject(String subject) {
		Cursor c = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
				new String[] {"_id"}, "subject=?", new String[] {subject}, null);
		try {
			return c.moveToFirst() ? c.getLong(0) : EmailContent.NOT_SAVED;
		} finally {
			c.close();
		}
	}

	protected static Message[] onServer(String user, String folder, String subject) throws Exception {
		return serverFolder(user + "@local.test", user + "-pw", folder).search(new SubjectTerm(subject));
	}

	/** The result that the screen finished with, handed to the screen that started it. */
	protected void returnResult(Activity from, Activity starter) {
		shadowOf(starter).receiveResult(mRequests.get(from), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}
}
