package com.telriren.mail.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import com.telriren.mail.provider.MailBox;
import com.telriren.mail.provider.MyDBHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects advertising senders from the mailboxes whose name starts with "OIB" and keeps them in
 * the AdvertFilterMails table of EmailProvider.db, one row per address. The database name and
 * version arguments are ignored, as in MyDBHelper.
 */
public class AdvertFilterMailsIntoDB_Util {

	private static final String TABLE_ADVERT_FILTER_MAILS = "AdvertFilterMails";

	/**
	 * How the addresses stored here were found: by the "OIB" mailbox they were filed in.
	 */
	private static final String FOUND_IN_OIB_MAILBOX = "oib";

	private static SQLiteDatabase getDatabase(Context context) {
		SQLiteDatabase db = MyDBHelper.getSQLiteDatabase(context);
		db.execSQL("create table if not exists " + TABLE_ADVERT_FILTER_MAILS
				+ " (filter_address text primary key, address_accountkey integer,"
				+ " address_mailboxkey integer, address_type text, address_where text,"
				+ " extension1 text, extension2 text, extension3 integer)");
		return db;
	}

	public static ArrayList<MailBox> query_mailboxListByOIBStart(Context context, String dbName, int version) {
		ArrayList<MailBox> mailboxes = new ArrayList<MailBox>();
		Cursor c = getDatabase(context).query(MyDBHelper.TABLE_MAILBOX,
				new String[] { "_id", "displayName", "accountKey", "type" }, "displayName LIKE ?",
				new String[] { "OIB%" }, null, null, null);
		try {
			while (c.moveToNext()) {
				MailBox mailbox = new MailBox();
				mailbox.setId(c.getLong(0));
				mailbox.setDisplay_name(c.getString(1));
				mailbox.setAccount_key(c.getInt(2));
				mailbox.setType(c.getInt(3));
				mailboxes.add(mailbox);
			}
		} finally {
			c.close();
		}
		return mailboxes;
	}

	/**
	 * The senders of the messages in the given mailboxes, each typed by its mailbox's name.
	 */
	public static ArrayList<AdvertFilterMail> query_MessagelistByOIBType(Context context, String dbName,
			int version, ArrayList<MailBox> mailboxes) {
		ArrayList<AdvertFilterMail> mails = new ArrayList<AdvertFilterMail>();
		SQLiteDatabase db = getDatabase(context);
		for (MailBox mailbox : mailboxes) {
			Cursor c = db.query(true, MyDBHelper.TABLE_MESSAGE, new String[] { "fromList" }, "mailboxKey=? AND fromList IS NOT NULL",
					new String[] { String.valueOf(mailbox.getId()) }, null, null, null, null);
			try {
				while (c.moveToNext()) {
					for (Rfc822Token token : Rfc822Tokenizer.tokenize(c.getString(0))) {
						AdvertFilterMail mail = new AdvertFilterMail();
						mail.setAddress_accountkey(mailbox.getAccount_key());
						mail.setAddress_mailboxkey(mailbox.getId());
						mail.setFilter_address(token.getAddress());
						mail.setAddress_type(mailbox.getDisplay_name());
						mail.setAddress_where(FOUND_IN_OIB_MAILBOX);
						mails.add(mail);
					}
				}
			} finally {
				c.close();
			}
		}
		return mails;
	}

	/**
	 * Stores the addresses, an address found again replacing its row. Returns the row id of the
	 * last one, or -1 when one could not be stored.
	 */
	public static long insert_AdvertFilterMails(Context context, List<AdvertFilterMail> mails) {
		SQLiteDatabase db = getDatabase(context);
		long result = 0;
		for (AdvertFilterMail mail : mails) {
			ContentValues values = new ContentValues();
			values.put("filter_address", mail.getFilter_address());
			values.put("address_accountkey", mail.getAddress_accountkey());
			values.put("address_mailboxkey", mail.getAddress_mailboxkey());
			values.put("address_type", mail.getAddress_type());
			values.put("address_where", mail.getAddress_where());
			values.put("extension1", mail.getExtension1());
			values.put("extension2", mail.getExtension2());
			values.put("extension3", mail.getExtension3());
			result = db.replace(TABLE_ADVERT_FILTER_MAILS, null, values);
			if (result == -1) {
				return -1;
			}
		}
		return result;
	}

	public static ArrayList<AdvertFilterMail> query_AdvertFilterMails(Context context) {
		ArrayList<AdvertFilterMail> mails = new ArrayList<AdvertFilterMail>();
		Cursor c = getDatabase(context).query(TABLE_ADVERT_FILTER_MAILS,
				new String[] { "filter_address", "address_accountkey", "address_mailboxkey", "address_type",
						"address_where", "extension1", "extension2", "extension3" },
				null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				AdvertFilterMail mail = new AdvertFilterMail();
				mail.setFilter_address(c.getString(0));
				mail.setAddress_accountkey(c.getLong(1));
				mail.setAddress_mailboxkey(c.getLong(2));
				mail.setAddress_type(c.getString(3));
				mail.setAddress_where(c.getString(4));
				mail.setExtension1(c.getString(5));
				mail.setExtension2(c.getString(6));
				mail.setExtension3(c.getInt(7));
				mails.add(mail);
			}
		} finally {
			c.close();
		}
		return mails;
	}
}
