package com.telriren.mail.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one SharedPreferences file at a time: init_SP_Instance selects the file (for
 * example "SeedMailConfig", "TelriRenConfig", "account_domain" or "account_color"), and every
 * get and put after it, from any thread, goes to the file selected last.
 */
public class MySharedPreferences {

	private static SharedPreferences mSharedPreferences;

	public static synchronized void init_SP_Instance(Context context, String fileName) {
		mSharedPreferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static synchronized String get_String(String key, String defValue) {
		return mSharedPreferences.getString(key, defValue);
	}

	public static synchronized int get_Int(String key, int defValue) {
		return mSharedPreferences.getInt(key, defValue);
	}

	/**
	 * Written at once (commit), so a read on another thread right after it sees the value.
	 */
	public static synchronized void put_String(String key, String value) {
		mSharedPreferences.edit().putString(key, value).commit();
	}
}
