package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.telriren.common.activity.PasscodePrefActivity;
import com.telriren.mail.R;
import com.zenlefen.email.activity.setup.AccountSettings;

import jakarta.mail.Flags;
import jakarta.mail.Folder;
import jakarta.mail.Message;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

/**
 * The main mail screen: its drawer with the accounts and their folders, the conversations of a
 * folder, refreshing it, and what a row's actions do on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MailActivityTest extends MailScreensTestSupport {

	@Test
	public void theDrawerListsBothAccountsAndTheirFolders() throws Exception {
		serverFolder("alice@local.test", "alice-pw", "INBOX").getStore().getFolder("Work")
				.create(Folder.HOLDS_MESSAGES);
		serverFolder("bob@local.test", "bob-pw", "INBOX").getStore().getFolder("Projects")
				.create(Folder.HOLDS_MESSAGES);
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		syncedAccount("alice@local.test", "alice-pw");
		syncedAccount("bob@local.test", "bob-pw");
		MailActivity activity = startMainScreen();

		final ListView drawer = (ListView) activity.findViewById(R.id.drawer_pullout);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(drawer, "Work") > 0;
			}
		});
		assertEquals(-1, rowWith(drawer, "Projects"));

		activity.findViewById(R.id.dropdown).performClick();
		assertTrue(rowWith(drawer, "alice@local.test") > 1);
		final int bob = rowWith(drawer, "bob@local.test");
		assertTrue(bob > 1);
		drawer.performItemClick(row(drawer, bob), bob, bob);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(drawer, "Projects") > 0;
			}
		});
		assertEquals(-1, rowWith(drawer, "Work"));
	}

	@Test
	public void aFolderListsItsConversationsWithAThreadAsOneRow() throws Exception {
		serverFolder("alice@local.test", "alice-pw", "INBOX").getStore().getFolder("Work")
				.create(Folder.HOLDS_MESSAGES);
		MimeMessage plans = append("alice@local.test", "alice-pw", "Work", newMessage(
				"carol@local.test", "alice@local.test", "Plans", "Shall we?", null));
		append("alice@local.test", "alice-pw", "Work", newMessage("bob@local.test",
				"alice@local.test", "Re: Plans", "Yes.", plans));
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity activity = startMainScreen();
		final ListView conversations = conversationList(activity);
		assertTrue(rowWith(conversations, "Hello Alice") >= 0);

		ListView drawer = (ListView) activity.findViewById(R.id.drawer_pullout);
		int work = rowWith(drawer, "Work");
		drawer.performItemClick(row(drawer, work), work, drawer.getAdapter().getItemId(work));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(conversations, "Plans") >= 0;
			}
		});
		assertEquals(-1, rowWith(conversations, "Hello Alice"));
		assertEquals(1, rows(conversations).stream().filter(r -> r.contains("Plans")).count());
		assertTrue(rows(conversations).get(rowWith(conversations, "Plans")).contains("|2|"));
	}

	@Test
	public void draftsAndAnEmptyFolderAfterThemEndOnNoMessages() throws Exception {
		serverFolder("alice@local.test", "alice-pw", "INBOX").getStore().getFolder("Work")
				.create(Folder.HOLDS_MESSAGES);
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity activity = startMainScreen();
		final View loading = activity.findViewById(R.id.loading_indicator);
		final View noMessages = activity.findViewById(R.id.no_messages);

		ListView drawer = (ListView) activity.findViewById(R.id.drawer_pullout);
		for (String folder : new String[] { "Drafts", "Work" }) {
			int row = rowWith(drawer, folder);
			drawer.performItemClick(row(drawer, row), row, drawer.getAdapter().getItemId(row));
			waitUntil(() -> loading.getVisibility() == View.VISIBLE);
			// the Drafts has no server folder; Work's sync brings no message, only the count
			waitUntil(() -> noMessages.getVisibility() == View.VISIBLE
					&& loading.getVisibility() == View.GONE);
		}
	}

	/** A pull down the list, far enough to refresh. */
	private static void pullToRefresh(View layout) {
		long now = SystemClock.uptimeMillis();
		int[] ys = { 20, 80, 600, 600 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
				MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			MotionEvent event = MotionEvent.obtain(now, now + i, actions[i], 50, ys[i], 0);
			layout.dispatchTouchEvent(event);
			event.recycle();
		}
	}

	@Test
	public void pullingTheListBringsANewMessage() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity activity = startMainScreen();
		final ListView conversations = conversationList(activity);
		sMailHost.deliver("alice@local.test", "bob@local.test", "Fresh news", "Just now.");

		pullToRefresh(activity.findViewById(R.id.pull_to_refresh_layout));
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(conversations, "Fresh news") >= 0;
			}
		});
	}

	private static boolean flagged(String user, String folder, String subject, Flags.Flag flag)
			throws Exception {
		Message[] found = received(user, folder, subject);
		return found.length == 1 && found[0].isSet(flag);
	}

	@Test
	public void aRowsStarReadDeleteAndArchiveReachTheServer() throws Exception {
		mContext.getSharedPreferences("SeedMailConfig", 0).edit()
				.putString("isp_alice@local.test", "gmail").commit();
		Folder inbox = serverFolder("alice@local.test", "alice-pw", "INBOX");
		inbox.getStore().getFolder("All Mail").create(Folder.HOLDS_MESSAGES);
		inbox.getStore().getFolder("Trash").create(Folder.HOLDS_MESSAGES);
		for (String subject : new String[] { "Star me", "Read me", "Drop me", "File me" }) {
			sMailHost.deliver("alice@local.test", "carol@local.test", subject, subject + ".");
		}
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity activity = startMainScreen();
		final ListView list = conversationList(activity);

		row(list, rowWith(list, "Star me")).findViewById(R.id.img_star).performClick();
		row(list, rowWith(list, "Read me")).findViewById(R.id.read).performClick();
		row(list, rowWith(list, "Drop me")).findViewById(R.id.delete).performClick();
		row(list, rowWith(list, "File me")).findViewById(R.id.archive).performClick();
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return rowWith(list, "Drop me") < 0 && rowWith(list, "File me") < 0;
			}
		});
		awaitWorker();
		assertTrue(flagged("alice", "INBOX", "Star me", Flags.Flag.FLAGGED));
		assertTrue(flagged("alice", "INBOX", "Read me", Flags.Flag.SEEN));
		assertEquals(1, onServer("alice@local.test", "alice-pw", "Trash", "Drop me"));
		assertEquals(1, onServer("alice@local.test", "alice-pw", "All Mail", "File me"));
		assertEquals(0, onServer("alice@local.test", "alice-pw", "INBOX", "File me"));
		assertTrue(row(list, rowWith(list, "Star me")).findViewById(R.id.img_star).isSelected());

		final String unread = activity.getString(R.string.swipe_right_unread);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return unread.equals(((TextView) row(list, rowWith(list, "Read me"))
						.findViewById(R.id.read)).getText().toString());
			}
		});
		row(list, rowWith(list, "Read me")).findViewById(R.id.read).performClick();
		waitForServer(() -> !flagged("alice", "INBOX", "Read me", Flags.Flag.SEEN));
	}

	@Test
	public void theSettingsScreenSavesAChangedSignature() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		Account account = syncedAccount("alice@local.test", "alice-pw");
		MailActivity activity = startMainScreen();

		activity.findViewById(R.id.settings).performClick();
		Intent settingsScreen = shadowOf(activity).getNextStartedActivity();
		AccountSettings settings = Robolectric.buildActivity(AccountSettings.class, settingsScreen)
				.setup().get();
		((EditText) settings.findViewById(R.id.account_settings_signature)).setText("Alice, sent from afar");
		settings.findViewById(R.id.account_settings_save).performClick();
		assertTrue(settings.isFinishing());
		assertEquals("Alice, sent from afar",
				Account.restoreAccountWithId(mContext, account.mId).mSignature);
	}

	@Test
	public void theSettingsScreenOpensThePasscodeSettings() throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Hello Alice", "Hi.");
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity activity = startMainScreen();

		activity.findViewById(R.id.settings).performClick();
		AccountSettings settings = Robolectric.buildActivity(AccountSettings.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.account_settings_passcode).performClick();
		assertEquals(PasscodePrefActivity.class.getName(),
				shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
	}
}
