/*
 * Event bundling an account, a notification builder and the mail list item it concerns; posters
 * set the fields directly.
 */
package com.telriren.mail.eventbus.event;

import android.support.v4.app.NotificationCompat;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.contents.MailListItem;

/**
 * Carries a created notification builder object.
 */
public class PushEmailNotificationEvent {
	public Account account;
	public NotificationCompat.Builder builder;
	public MailListItem mailListItem;
}
