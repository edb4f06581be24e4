/*
 * Builds and versions the SQLite table that ContactTouchService reads and writes. SQLiteOpenHelper
 * calls onCreate on first open to make the table and its indexes, and onUpgrade when
 * CONTACT_TOUCH_VERSION is above the stored version. Timestamp columns default to 0, which the
 * service treats as unknown.
 */
package com.telriren.mail.contacts;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenlefen.email.provider.DBHelper;

/**
 * Opens "Telriren.db", which holds one row of contact timestamps per email.
 */
public class ContactTouchDbHelper extends SQLiteOpenHelper {
	private static int CONTACT_TOUCH_VERSION = 1;
	public static String CONTACT_TOUCH_TABLE = "ContactTouch";
	public static String CONTACT_TOUCH_DB = "Telriren.db";
	public static final String CONTACT_TOUCH_COLUMN_ID = "_id";
	public static final String CONTACT_TOUCH_COLUMN_NAME = "name";
	public static final String CONTACT_TOUCH_COLUMN_EMAIL = "email";
	public static final String CONTACT_TOUCH_COLUMN_ACCOUNT_KEY = "accountKey";
	public static final String CONTACT_TOUCH_COLUMN_LAST_RECEIVED = "lastReceived";
	public static final String CONTACT_TOUCH_COLUMN_LAST_SENT = "lastSent";
	public static final String CONTACT_TOUCH_COLUMN_LAST_LOOKED = "lastLooked";
	/**
	 * Order matters: ContactTouchService reads cursor columns by position, so 1 is name, 2 email,
	 * 3 account key, then received, sent and looked.
	 */
	public static String[] CONTACT_TOUCH_ALL_COLS = new String[] {
			CONTACT_TOUCH_COLUMN_ID,
			CONTACT_TOUCH_COLUMN_NAME,
			CONTACT_TOUCH_COLUMN_EMAIL,
			CONTACT_TOUCH_COLUMN_ACCOUNT_KEY,
			CONTACT_TOUCH_COLUMN_LAST_RECEIVED,
			CONTACT_TOUCH_COLUMN_LAST_SENT,
			CONTACT_TOUCH_COLUMN_LAST_LOOKED
	};

	// Database creation sql statement
	private static final String DATABASE_CREATE = "create table "
			+ CONTACT_TOUCH_TABLE
			+ "( " + CONTACT_TOUCH_COLUMN_ID + " integer primary key autoincrement, "
			+ CONTACT_TOUCH_COLUMN_NAME + " text not null,"
			+ CONTACT_TOUCH_COLUMN_EMAIL + " text not null UNIQUE,"
			+ CONTACT_TOUCH_COLUMN_ACCOUNT_KEY + " integer not null,"
			+ CONTACT_TOUCH_COLUMN_LAST_RECEIVED + " integer default 0,"
			+ CONTACT_TOUCH_COLUMN_LAST_SENT + " integer default 0,"
			+ CONTACT_TOUCH_COLUMN_LAST_LOOKED + " integer default 0);";

	public ContactTouchDbHelper(Context context) {
		super(context, CONTACT_TOUCH_DB, null, CONTACT_TOUCH_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		// The UNIQUE email column lets updateTimestamp find a single row by email and update it,
		// or insert one when none matches.
		database.execSQL(DATABASE_CREATE);

		String[] columns = new String[] { CONTACT_TOUCH_COLUMN_NAME, CONTACT_TOUCH_COLUMN_EMAIL };
		for (String column : columns) {
			database.execSQL(DBHelper.createIndex(CONTACT_TOUCH_TABLE, column));
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w(ContactTouchDbHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// All stored timestamps are lost here, and onCreate then rebuilds an empty table.
		db.execSQL("DROP TABLE IF EXISTS " + CONTACT_TOUCH_TABLE);
		onCreate(db);
	}

}
