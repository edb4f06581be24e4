package com.telriren.mail.utils;

import android.provider.Settings;

public class Constants {

	/**
	 * The ringtone a new account notifies with: the phone's default notification sound.
	 */
	public static String getDefaultRingtoneUri() {
		return Settings.System.DEFAULT_NOTIFICATION_URI.toString();
	}
}
