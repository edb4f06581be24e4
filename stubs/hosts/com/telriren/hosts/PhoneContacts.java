package com.telriren.hosts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.util.List;

/**
 * The phone's contacts, as a phone keeps them: a contacts provider (authority com.android.contacts)
 * holding the contacts of the data file phone_contacts.txt (one a line: name|addresses|numbers, the
 * lists split at commas), with READ_CONTACTS granted to the app. It answers the contacts, the
 * phone numbers and the email addresses, and the addresses whose name or address holds a text
 * (data/emails/filter/TEXT), in the columns and the selections that the app asks for.
 */
public class PhoneContacts extends ContentProvider {

	private static final String EMAIL = "email";
	private static final String PHONE = "phone";

	private SQLiteDatabase mDb;

	/** Registers the provider on the phone and lets the app read it. */
	public static void install(Application app) {
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
	}

	@Override
	public boolean onCreate() {
		mDb = SQLiteDatabase.create(null);
		mDb.execSQL("create table contacts (_id integer primary key, display_name text, photo_thumb_uri text)");
		mDb.execSQL("create table data (_id integer primary key, contact_id integer, mimetype text, data1 text)");
		try {
			for (String line : LocalHosts.resource("phone_contacts.txt").split("\n")) {
				String[] fields = (line + "| | ").split("\\|");
				if (line.trim().isEmpty()) {
					continue;
				}
				ContentValues contact = new ContentValues();
				contact.put("display_name", fields[0].trim());
				long id = mDb.insert("contacts", null, contact);
				addData(id, EMAIL, fields[1]);
				addData(id, PHONE, fields[2]);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return true;
	}

	private void addData(long contactId, String mimetype, String values) {
		for (String value : values.split(",")) {
			if (!value.trim().isEmpty()) {
				ContentValues data = new ContentValues();
				data.put("contact_id", contactId);
				data.put("mimetype", mimetype);
				data.put("data1", value.trim());
				mDb.insert("data", null, data);
			}
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<String> path = uri.getPathSegments();
		if (path.size() == 1 && path.get(0).equals("contacts")) {
			return mDb.query("contacts", projection, selection, selectionArgs, null, null, sortOrder);
		}
		if (path.size() < 2 || !path.get(0).equals("data")) {
			return null;
		}
		String table = "(select data._id as _id, contact_id, data1, display_name, photo_thumb_uri from data join contacts"
				+ " on contacts._id = contact_id where mimetype = '" + (path.get(1).equals("emails") ? EMAIL : PHONE) + "')";
		if (path.size() == 4 && path.get(2).equals("filter")) {
			String like = "%" + path.get(3) + "%";
			return mDb.query(table, projection, "display_name like ? or data1 like ?", new String[] { like, like },
					null, null, sortOrder);
		}
		return mDb.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("The phone's contacts are added in its contacts app");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException();
	}

	/** Usage feedback (how often a contact is mailed) is taken and not kept. */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
