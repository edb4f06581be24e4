package com.telriren.mail.activity;

import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.telriren.mail.ContactsTestSupport;
import com.telriren.mail.R;
import com.telriren.mail.stickylistheaders.StickyListHeadersListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Recommending the app: the contacts' menu opens the picker, and the contacts checked there are
 * posted to the invitation address.
 */
@RunWith(RobolectricTestRunner.class)
public class MailContactsSectionActivityTest extends ContactsTestSupport {

	@Test
	public void recommendingToTwoContactsPostsThem() throws Exception {
		MailActivity main = openContacts();
		shadowOf(main).clickMenuItem(R.id.recommend);
		MailContactsSectionActivity picker = Robolectric.buildActivity(MailContactsSectionActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		StickyListHeadersListView list = (StickyListHeadersListView) picker.findViewById(R.id.list);
		waitUntil(() -> list.getAdapter() != null);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 2, 2);
		picker.getWindow().getDecorView().findViewById(R.id.recommend).performClick();
		waitUntil(() -> !mApiHost.invites().isEmpty());

		assertEquals(1, mApiHost.invites().size());
		Map<String, List<String>> invite = mApiHost.invites().get(0);
		assertEquals("[alice@local.test]", invite.get("address").toString());
		assertTrue(invite.get("list").get(0), invite.get("list").get(0).matches(".*bob@local.test.*carol@local.test.*"));
		assertTrue(picker.isFinishing());
	}
}
