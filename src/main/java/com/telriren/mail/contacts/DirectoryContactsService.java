package com.telriren.mail.contacts;

import android.accounts.Account;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;

import com.telriren.mail.chipsrecipient.Queries;
import com.telriren.mail.chipsrecipient.RecipientEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks up the phone's contacts whose name or address matches a text, in one contacts directory
 * (0 is the phone's own), preferring the contacts of the given account when there is one.
 */
public class DirectoryContactsService {

	private final Context mContext;
	private final Account mAccount;
	private final long mDirectoryId;

	public DirectoryContactsService(Context context, Account account, long directoryId) {
		mContext = context;
		mAccount = account;
		mDirectoryId = directoryId;
	}

	/**
	 * The matching addresses, with name and photo; an empty list (never null) when nothing
	 * matches or the contacts cannot be read.
	 */
	public List<RecipientEntry> search(String text) {
		List<RecipientEntry> entries = new ArrayList<RecipientEntry>();
		Uri.Builder builder = Email.CONTENT_FILTER_URI.buildUpon().appendPath(text)
				.appendQueryParameter(ContactsContract.DIRECTORY_PARAM_KEY, String.valueOf(mDirectoryId));
		if (mAccount != null) {
			builder.appendQueryParameter(ContactsContract.PRIMARY_ACCOUNT_NAME, mAccount.name)
					.appendQueryParameter(ContactsContract.PRIMARY_ACCOUNT_TYPE, mAccount.type);
		}
		Cursor cursor;
		try {
			cursor = mContext.getContentResolver().query(builder.build(), Queries.EMAIL.getProjection(),
					null, null, null);
		} catch (SecurityException e) {
			return entries;
		}
		if (cursor == null) {
			return entries;
		}
		try {
			while (cursor.moveToNext()) {
				String photo = cursor.getString(Queries.Query.PHOTO_THUMBNAIL_URI);
				entries.add(new RecipientEntry(cursor.getString(Queries.Query.NAME),
						cursor.getString(Queries.Query.DESTINATION), photo == null ? null : Uri.parse(photo)));
			}
		} finally {
			cursor.close();
		}
		return entries;
	}
}
