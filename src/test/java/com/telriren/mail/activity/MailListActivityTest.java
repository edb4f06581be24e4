package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.telriren.mail.R;

import jakarta.mail.Folder;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

/**
 * The thread view: a conversation's messages with their bodies, and deleting or moving the
 * conversation from there.
 */
@RunWith(RobolectricTestRunner.class)
public class MailListActivityTest extends MailScreensTestSupport {

	/** A thread of an html message and a plain text reply in alice's inbox. */
	private static void thread(String subject) throws Exception {
		MimeMessage question = newMessage("carol@local.test", "alice@local.test", subject, null, null);
		question.setContent("<p>" + subject + " at <b>noon</b>?</p>", "text/html; charset=utf-8");
		append("alice@local.test", "alice-pw", "INBOX", question);
		append("alice@local.test", "alice-pw", "INBOX", newMessage("bob@local.test",
				"alice@local.test", "Re: " + subject, "Count me in.", question));
	}

	private static String body(ListView list, int position) {
		WebView content = (WebView) row(list, position).findViewById(R.id.email_content);
		return shadowOf(content).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void aThreadShowsTheBodiesOfBothMessages() throws Exception {
		thread("Lunch");
		syncedAccount("alice@local.test", "alice-pw");
		ListView list = conversationList(openThread(startMainScreen(), "Lunch"));
		assertTrue(body(list, 0).contains("Lunch at <b>noon</b>?"));
		assertTrue(body(list, 1).contains("Count me in."));
	}

	@Test
	public void deletingAndMovingFromTheThreadViewReachTheServer() throws Exception {
		Folder inbox = serverFolder("alice@local.test", "alice-pw", "INBOX");
		inbox.getStore().getFolder("Trash").create(Folder.HOLDS_MESSAGES);
		inbox.getStore().getFolder("Work").create(Folder.HOLDS_MESSAGES);
		thread("Lunch");
		thread("Dinner");
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity main = startMainScreen();
		MailListActivity activity = openThread(main, "Lunch");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
		assertTrue(activity.isFinishing());
		waitForServer(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return onServer("alice@local.test", "alice-pw", "Trash", "Lunch") == 2;
			}
		});
		assertEquals(0, onServer("alice@local.test", "alice-pw", "INBOX", "Lunch"));

		activity = openThread(main, "Dinner");
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_move));
		Intent moveScreen = shadowOf(activity).getNextStartedActivityForResult().intent;
		final MoveToActivity moveTo = Robolectric.buildActivity(MoveToActivity.class, moveScreen)
				.setup().get();
		final ListView folders = (ListView) moveTo.findViewById(R.id.moveto_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(folders, "Work") >= 0;
			}
		});
		folders.performItemClick(row(folders, rowWith(folders, "Work")), rowWith(folders, "Work"), 0);
		assertTrue(moveTo.isFinishing());
		waitForServer(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return onServer("alice@local.test", "alice-pw", "Work", "Dinner") == 2;
			}
		});
	}
}
