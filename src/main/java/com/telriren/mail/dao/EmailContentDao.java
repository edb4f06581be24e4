package com.telriren.mail.dao;

import android.content.Context;
import android.net.Uri;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;

/**
 * The provider reads of the drawer, behind one instance.
 */
public class EmailContentDao {

	private static EmailContentDao sInstance;

	public static synchronized EmailContentDao getInstance() {
		if (sInstance == null) {
			sInstance = new EmailContentDao();
		}
		return sInstance;
	}

	public int count(Context context, Uri uri) {
		return EmailContent.count(context, uri);
	}

	public Account restoreAccountWithId(Context context, long id) {
		return Account.restoreAccountWithId(context, id);
	}
}
