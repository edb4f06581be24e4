package com.telriren.mail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.R;
import com.telriren.mail.adapter.ConversationListAdapterMultiChoice;

import jakarta.mail.Folder;
import jakarta.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.concurrent.Callable;

/**
 * Moving checked conversations to another folder, and searching the account's mail.
 */
@RunWith(RobolectricTestRunner.class)
public class MoveAndSearchTest extends MailScreensTestSupport {

	@Test
	public void twoCheckedConversationsMoveWithAllTheirMessages() throws Exception {
		serverFolder("alice@local.test", "alice-pw", "INBOX").getStore().getFolder("Work")
				.create(Folder.HOLDS_MESSAGES);
		MimeMessage budget = append("alice@local.test", "alice-pw", "INBOX", newMessage(
				"carol@local.test", "alice@local.test", "Budget", "Numbers.", null));
		append("alice@local.test", "alice-pw", "INBOX", newMessage("bob@local.test",
				"alice@local.test", "Re: Budget", "Fine.", budget));
		sMailHost.deliver("alice@local.test", "carol@local.test", "Roadmap", "Next steps.");
		sMailHost.deliver("alice@local.test", "carol@local.test", "Stay here", "Not moved.");
		Mailbox searchResults = new Mailbox();
		searchResults.mAccountKey = syncedAccount("alice@local.test", "alice-pw").mId;
		searchResults.mType = Mailbox.TYPE_SEARCH;
		searchResults.save(mContext);
		MailActivity main = startMainScreen();
		ListView list = conversationList(main);

		for (String subject : new String[] { "Budget", "Roadmap" }) {
			row(list, rowWith(list, subject)).findViewById(R.id.mail_list_item_avatar).performClick();
		}
		ConversationListAdapterMultiChoice adapter = (ConversationListAdapterMultiChoice)
				((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(2, adapter.getCheckedItemCount());
		adapter.onActionItemClicked(null, new RoboMenuItem(R.id.move));
		Intent moveScreen = shadowOf(main).getNextStartedActivityForResult().intent;
		MoveToActivity moveTo = Robolectric.buildActivity(MoveToActivity.class, moveScreen).setup().get();
		final ListView folders = (ListView) moveTo.findViewById(R.id.moveto_list);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return rowWith(folders, "Work") >= 0;
			}
		});
		assertEquals(-1, rowWith(folders, "Inbox"));
		assertEquals(-1, rowWith(folders, "Search results"));
		folders.performItemClick(row(folders, rowWith(folders, "Work")), rowWith(folders, "Work"), 0);
		waitForServer(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				return onServer("alice@local.test", "alice-pw", "Work", "Budget") == 2
						&& onServer("alice@local.test", "alice-pw", "Work", "Roadmap") == 1;
			}
		});
		assertEquals(0, onServer("alice@local.test", "alice-pw", "INBOX", "Budget"));
		assertEquals(1, onServer("alice@local.test", "alice-pw", "INBOX", "Stay here"));
	}

	/** The search screen as the list's search action opens it, with the query sent. */
	private SearchActivity search(String query) throws Exception {
		sMailHost.deliver("alice@local.test", "carol@local.test", "Quarterly report", "Attached.");
		sMailHost.deliver("alice@local.test", "bob@local.test", "Quarterly figures", "See below.");
		sMailHost.deliver("alice@local.test", "bob@local.test", "Holiday", "Away.");
		syncedAccount("alice@local.test", "alice-pw");
		MailActivity main = startMainScreen();
		Fragment list = main.getFragmentManager().findFragmentByTag("ConversationList");
		list.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
		final SearchActivity activity = Robolectric.buildActivity(SearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		EditText field = (EditText) activity.getActionBar().getCustomView()
				.findViewById(R.id.action_search_result);
		field.setText(query);
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.findViewById(R.id.email_search_progressbar).getVisibility() == View.GONE;
			}
		});
		return activity;
	}

	@Test
	public void aWordOfTheSubjectFindsItsMessagesAndOpensOne() throws Exception {
		SearchActivity activity = search("Quarterly");
		ListView results = (ListView) activity.findViewById(R.id.result_list);
		assertEquals(2, results.getAdapter().getCount());
		assertTrue(rowWith(results, "Quarterly report") >= 0);
		assertEquals(-1, rowWith(results, "Holiday"));
		int report = rowWith(results, "Quarterly report");
		results.performItemClick(row(results, report), report, report);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(SimpleMailDetailActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aSearchWithNoMatchShowsNone() throws Exception {
		SearchActivity activity = search("Zebra");
		assertEquals(0, ((ListView) activity.findViewById(R.id.result_list)).getAdapter().getCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.no_search_results).getVisibility());
	}
}
