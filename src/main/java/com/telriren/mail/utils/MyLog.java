package com.telriren.mail.utils;

import com.telriren.common.log.CsLog;

/**
 * Debug log of the mail screens, written through CsLog.
 */
public class MyLog {

	private static final String TAG = "MyLog";

	public static void d(String tag, String msg) {
		CsLog.log(tag, "%s", msg);
	}

	public static void o(String msg) {
		d(TAG, msg);
	}
}
