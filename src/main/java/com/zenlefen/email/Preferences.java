package com.zenlefen.email;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.emailcommon.provider.Account;

/**
 * The app's own settings of the mail engine.
 */
public class Preferences {

	private static final String PREFERENCES_FILE = "AndroidMail.Main";
	private static final String LAST_USED_ACCOUNT_ID = "lastUsedAccountId";

	private static Preferences sInstance;

	private final SharedPreferences mSharedPreferences;

	private Preferences(Context context) {
		mSharedPreferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	public static synchronized Preferences getPreferences(Context context) {
		if (sInstance == null) {
			sInstance = new Preferences(context.getApplicationContext());
		}
		return sInstance;
	}

	/** The account shown last, or Account.NO_ACCOUNT. */
	public long getLastUsedAccountId() {
		return mSharedPreferences.getLong(LAST_USED_ACCOUNT_ID, Account.NO_ACCOUNT);
	}

	public void setLastUsedAccountId(long accountId) {
		mSharedPreferences.edit().putLong(LAST_USED_ACCOUNT_ID, accountId).apply();
	}
}
