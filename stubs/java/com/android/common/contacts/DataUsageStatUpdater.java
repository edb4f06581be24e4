/*
 * Stand-in for the platform's android-common DataUsageStatUpdater (not served): tells the
 * contacts provider that the given e-mail addresses were just written to.
 */
package com.android.common.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DataUsageStatUpdater {

	private final Context mContext;

	public DataUsageStatUpdater(Context context) {
		mContext = context;
	}

	/**
	 * Returns true when at least one address matched a contact's e-mail row.
	 */
	public boolean updateWithRfc822Address(Collection<CharSequence> texts) {
		List<String> addresses = new ArrayList<String>();
		for (CharSequence text : texts) {
			if (TextUtils.isEmpty(text)) continue;
			for (Rfc822Token token : Rfc822Tokenizer.tokenize(text)) {
				if (!TextUtils.isEmpty(token.getAddress())) addresses.add(token.getAddress());
			}
		}
		if (addresses.isEmpty()) return false;
		String where = Email.ADDRESS + " IN (" + TextUtils.join(",", java.util.Collections.nCopies(addresses.size(), "?")) + ")";
		List<String> ids = new ArrayList<String>();
		try {
			Cursor c = mContext.getContentResolver().query(Email.CONTENT_URI, new String[] { Email._ID }, where,
					addresses.toArray(new String[addresses.size()]), null);
			if (c == null) return false;
			try {
				while (c.moveToNext()) ids.add(c.getString(0));
			} finally {
				c.close();
			}
			if (ids.isEmpty()) return false;
			Uri uri = ContactsContract.DataUsageFeedback.FEEDBACK_URI.buildUpon().appendPath(TextUtils.join(",", ids))
					.appendQueryParameter(ContactsContract.DataUsageFeedback.USAGE_TYPE,
							ContactsContract.DataUsageFeedback.USAGE_TYPE_LONG_TEXT).build();
			return mContext.getContentResolver().update(uri, new ContentValues(), null, null) > 0;
		} catch (SecurityException e) {
			// no READ/WRITE_CONTACTS: nothing to update
			return false;
		}
	}
}
