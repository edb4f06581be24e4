package com.telriren.mail.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stores and searches the last sent, received and looked times for each email. The constructor
 * opens a writable database, and onDestroy must be called to close it.
 */
public class ContactTouchService {

	SQLiteDatabase mDb;
	private static String SEARCH_SELECT = ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_EMAIL + " LIKE ? OR "
			+ ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_NAME + " LIKE ?";

	/**
	 * A larger nonzero timestamp sorts first, and 0 sorts last. Example: (200, 100) gives -1 and
	 * (0, 100) gives 1.
	 */
	private int compareTimestamps(long ts1, long ts2) {
		//a missing first timestamp sorts last
		if (ts1 == 0) {
			return 1;
		}
		//a missing second timestamp sorts last
		if (ts2 == 0) {
			return -1;
		}

		//newer timestamps sort first
		return Long.compare(ts2, ts1);
	}

	/**
	 * Indexes follow CONTACT_TOUCH_ALL_COLS. Index 0 (_id) is not read.
	 */
	private ContactTouch cursorToContactTouch(Cursor c) {
		ContactTouch ct = new ContactTouch();
		ct.setName(c.getString(1));
		ct.setEmail(c.getString(2));
		ct.setAccountKey(c.getLong(3));
		ct.setLastReceived(c.getLong(4));
		ct.setLastSent(c.getLong(5));
		ct.setLastLooked(c.getLong(6));

		return ct;
	}

	public ContactTouchService(Context context) {
		ContactTouchDbHelper dbHelper = new ContactTouchDbHelper(context);
		mDb = dbHelper.getWritableDatabase();
	}

	/**
	 * Call this when the Auto complete database is no longer needed. Closes the database cleaning up memory space.
	 */
	public void onDestroy() {
		mDb.close();
	}

	/**
	 * Gets contacts from the database whose email or name contains the searchString.
	 */
	public List<ContactTouch> search(String searchString) {
		// Example: "jo" becomes "%jo%" and matches "John" in either column. A % or _ inside
		// searchString also acts as a LIKE wildcard.
		String[] searchValues = new String[] { "%" + searchString + "%", "%" + searchString + "%" };
		Cursor cursor = mDb.query(ContactTouchDbHelper.CONTACT_TOUCH_TABLE,
				ContactTouchDbHelper.CONTACT_TOUCH_ALL_COLS, SEARCH_SELECT, searchValues, null, null, null);

		List<ContactTouch> contacts = new ArrayList<ContactTouch>();

		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ContactTouch contact = cursorToContactTouch(cursor);
			contacts.add(contact);
			cursor.moveToNext();
		}
		cursor.close();

		//sort the values
		Collections.sort(contacts, new Comparator<ContactTouch>() {

			@Override
			public int compare(ContactTouch lhs, ContactTouch rhs) {
				//try sent time
				if (lhs.getLastSent() > 0 || rhs.getLastSent() > 0) {
					return compareTimestamps(lhs.getLastSent(), rhs.getLastSent());
				}

				//try received time
				if (lhs.getLastReceived() > 0 || rhs.getLastReceived() > 0) {
					return compareTimestamps(lhs.getLastReceived(), rhs.getLastReceived());
				}

				//try last looked
				if (lhs.getLastLooked() > 0 || rhs.getLastLooked() > 0) {
					return compareTimestamps(lhs.getLastLooked(), rhs.getLastLooked());
				}

				//fall back to comparing names
				return lhs.getName().compareTo(rhs.getName());
			}

		});

		return contacts;
	}

	/**
	 * For updating the timestamp based on a column name. This is used by the public update methods:
	 * updateLastLooked, updateLastReceived, and updateLastSent
	 */
	private void updateTimestamp(String email, String name, long accountKey, long time, String timestampCol) {
		if (TextUtils.isEmpty(email)) {
			throw new IllegalArgumentException("email cannot be null or empty");
		}

		if (time < 0) {
			throw new IllegalArgumentException("time must be valid. Passed in: " + time);
		}

		if (name == null) {
			name = "";
		}

		Cursor cursor = null;
		try {
			cursor = mDb.query(ContactTouchDbHelper.CONTACT_TOUCH_TABLE, new String[] { ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_ID },
					ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_EMAIL + "=?",
					new String[]{email}, null, null, null);

			ContentValues cv = new ContentValues();
			cv.put(ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_NAME, name);
			cv.put(ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_EMAIL, email);
			cv.put(ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_ACCOUNT_KEY, accountKey);
			cv.put(timestampCol, time);

			// At most one row can match, because email is UNIQUE.
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				int id = cursor.getInt(0);
				mDb.update(ContactTouchDbHelper.CONTACT_TOUCH_TABLE, cv,
						ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_ID + "=?", new String[] { String.valueOf(id) });
			} else {
				mDb.insert(ContactTouchDbHelper.CONTACT_TOUCH_TABLE, null, cv);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Stores the last looked time for a contact.
	 * If the contact does not exist in the local database, it will add. If it does, it will update with the passed in data.
	 */
	public void updateLastLooked(String email, String name, long accountKey, long time) {
		updateTimestamp(email, name, accountKey, time, ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_LAST_LOOKED);
	}

	/**
	 * Stores the last received time for a contact.
	 * If the contact does not exist in the local database, it will add. If it does, it will update with the passed in data.
	 */
	public void updateLastReceived(String email, String name, long accountKey, long time) {
		updateTimestamp(email, name, accountKey, time, ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_LAST_RECEIVED);
	}

	/**
	 * Stores the last sent time for a contact.
	 * If the contact does not exist in the local database, it will add. If it does, it will update with the passed in data.
	 */
	public void updateLastSent(String email, String name, long accountKey, long time) {
		updateTimestamp(email, name, accountKey, time, ContactTouchDbHelper.CONTACT_TOUCH_COLUMN_LAST_SENT);
	}
}
