package com.telriren.mail.chipsrecipient;

import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.Contacts;

/**
 * Projections of the phone's contact queries.
 */
public class Queries {

	/**
	 * Email rows: the contact's name, the address, the contact id and the photo thumbnail, in
	 * that order.
	 */
	public static final Query EMAIL = new Query(new String[] { Contacts.DISPLAY_NAME, Email.DATA,
			Email.CONTACT_ID, Contacts.PHOTO_THUMBNAIL_URI });

	public static class Query {
		public static final int NAME = 0;
		public static final int DESTINATION = 1;
		public static final int CONTACT_ID = 2;
		public static final int PHOTO_THUMBNAIL_URI = 3;

		private final String[] mProjection;

		Query(String[] projection) {
			mProjection = projection;
		}

		public String[] getProjection() {
			return mProjection;
		}
	}
}
