package com.zenlefen.email.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.activity.MailScreensTestSupport;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/**
 * The composer's tests: alice's account on the local mail server, the main screen that the
 * launcher opens, the screens started from it, typing, and the mails on the server.
 */
public abstract class ComposeTestSupport extends MailScreensTestSupport {

	protected Account mAlice;
	protected MailActivity mMain;

	/**
	 * Alice's account with a mail in its inbox, signed "Alice, Sales", synced, and the main screen
	 * that the launcher opens on it.
	 */
	protected void startAsAlice() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		mAlice = syncedAccount("alice@local.test", "alice-pw");
		ContentValues signature = new ContentValues();
		signature.put("signature", "Alice, Sales");
		mAlice.update(mContext, signature);
		mMain = startMainScreen();
	}

	/** The composer that the compose button of alice's mail list opens. */
	protected MessageCompose compose() throws Exception {
		startAsAlice();
		mMain.findViewById(R.id.floating_compose).performClick();
		return openNext(mMain, MessageCompose.class);
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The screen of the intent that the activity started last. */
	protected static <T extends Activity> T openNext(Activity starter, Class<T> type) {
		return open(type, shadowOf(starter).getNextStartedActivity());
	}

	private final Map<Activity, Intent> mRequests = new HashMap<Activity, Intent>();

	/**
	 * The screen that the activity started for a result (once it has); returnResult hands its
	 * answer back.
	 */
	protected <T extends Activity> T openForResult(final Activity starter, final Class<T> type)
			throws Exception {
		waitUntil(() -> shadowOf(starter).peekNextStartedActivityForResult() != null && type.getName()
				.equals(shadowOf(starter).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		Intent request = shadowOf(starter).getNextStartedActivityForResult().intent;
		T screen = open(type, request);
		mRequests.put(screen, request);
		return screen;
	}

	protected void returnResult(Activity from, Activity starter) {
		shadowOf(starter).receiveResult(mRequests.get(from), shadowOf(from).getResultCode(),
				shadowOf(from).getResultIntent());
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Sends the mail of the composer and waits until it has left the outbox. */
	protected void send(final MessageCompose compose) throws Exception {
		shadowOf(compose).clickMenuItem(R.id.send);
		waitUntil(compose::isFinishing);
		awaitWorker();
	}

	/** The text of the first message with the subject in the user's inbox, lines ending in \n. */
	protected static String receivedText(String user, String subject) throws Exception {
		return received(user, "INBOX", subject)[0].getContent().toString().replace("\r\n", "\n");
	}
}
