package com.telriren.mail.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short toasts; callers are on the main thread.
 */
public class MyToast {

	public static void showToast(Context context, int resId) {
		showToast(context, resId, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, int resId, int duration) {
		Toast.makeText(context, resId, duration).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
