package com.telriren.mail.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telriren.mail.cache.EmailNotificationCache;

/*
 * This is the class which empties the notification list
 */

public class NotificationBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		EmailNotificationCache.getInstance().clear();
	}
}
