package com.telriren.mail.activity;

import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.R;
import com.telriren.mail.ContactsTestSupport;
import com.telriren.mail.stickylistheaders.StickyListHeadersListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A contact's detail: its addresses and numbers, and the mails exchanged with it.
 */
@RunWith(RobolectricTestRunner.class)
public class PeopleDetailActivity2Test extends ContactsTestSupport {

	private static void mail(android.content.Context context, String from, String to, String subject) {
		EmailContent.Message message = new EmailContent.Message();
		message.mFrom = from;
		message.mTo = to;
		message.mSubject = subject;
		message.mTimeStamp = System.currentTimeMillis();
		message.save(context);
	}

	private static List<String> texts(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString());
		}
		return texts;
	}

	@Test
	public void showsAddressesNumbersAndMails() throws Exception {
		MailActivity contacts = openContacts();
		mail(contacts, "bob@local.test", "alice@local.test", "Lunch on Friday");
		mail(contacts, "carol@local.test", "alice@local.test", "Budget");
		mail(contacts, "alice@local.test", "bob@local.test", "Re: Lunch on Friday");
		StickyListHeadersListView list = (StickyListHeadersListView) contacts.findViewById(R.id.list);
		list.performItemClick(null, 1, 1);
		PeopleDetailActivity2 detail = Robolectric.buildActivity(PeopleDetailActivity2.class,
				shadowOf(contacts).getNextStartedActivity()).setup().get();
		ListView mails = (ListView) detail.findViewById(R.id.list);
		waitUntil(() -> mails.getAdapter().getCount() >= 2);

		assertEquals("Bob Brown", detail.getActionBar().getTitle());
		assertEquals("[bob@local.test, bob.brown@work.test]", texts((ListView) detail.findViewById(R.id.people_info_detail_email_list), R.id.people_info_detail_list_item_1).toString());
		assertEquals("[+1 555 0102, +1 555 0103]", texts((ListView) detail.findViewById(R.id.people_info_detail_phone_list), R.id.people_info_detail_list_item_1).toString());
		assertEquals("[Re: Lunch on Friday, Lunch on Friday]", texts(mails, R.id.mail_list_item_title).toString());
	}
}
