package com.telriren.mail.provider;

import static org.junit.Assert.assertEquals;

import com.zenlefen.email.Email;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's contacts table: a contact stored again keeps its one row.
 */
@RunWith(RobolectricTestRunner.class)
public class SdContactsStoreTest {

	private static SDContacts contact(String name, String email) {
		SDContacts contact = new SDContacts();
		contact.setFileAs(name);
		SDContacts.EmailRow row = new SDContacts.EmailRow();
		row.email = email;
		contact.setEmails(new ArrayList<SDContacts.EmailRow>(Arrays.asList(row)));
		contact.setAccount_key("3");
		return contact;
	}

	@Test
	public void aContactStoredAgainIsNotCopied() {
		MyDBHelper.setInstance(null);
		Email app = Email.getInstance();
		List<SDContacts> synced = Arrays.asList(contact("Eve Stone", "eve@ex.test"), contact("Finn Hale", "finn@ex.test"));
		MyDBHelper.insert_SDContacts0(app, "EmailProvider.db", 103, synced, 3);
		MyDBHelper.insert_SDContacts0(app, "EmailProvider.db", 103, synced, 3);
		MyDBHelper.insert_SDContacts0(app, "EmailProvider.db", 103, Arrays.asList(contact("Eve Stone", "eve@new.test")), 3);

		assertEquals(3, MyDBHelper.query_SDContacts_simple(app, "EmailProvider.db", 103, 3).size());
		MyDBHelper.setInstance(null);
	}
}
