package com.telriren.mail.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.telriren.mail.ContactsTestSupport;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The contacts of the main screen: the phone's contacts imported and filed under their letters,
 * and narrowed by a search.
 */
@RunWith(RobolectricTestRunner.class)
public class MailContactsFragment2Test extends ContactsTestSupport {

	@Test
	public void phoneContactsAreListedUnderTheirLetters() throws Exception {
		assertEquals("[A, Alice Archer, B, Bob Brown, C, Carol Chen, Z, 张伟]", rows(openContacts()).toString());
	}

	@Test
	public void aSearchNarrowsTheList() throws Exception {
		MailActivity activity = openContacts();
		shadowOf(activity).clickMenuItem(R.id.action_search);
		EditText search = (EditText) activity.getActionBar().getCustomView().findViewById(R.id.action_search_result);
		search.setText("bro");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[B, Bob Brown]", rows(activity).toString());
	}
}
