package com.zenlefen.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.R;

/**
 * Tells the user of new mail in an inbox (the unread messages newer than the last one seen),
 * except while the messages of that account are on screen.
 */
public class NotificationController {

	/** The channel of the new-mail notices, the pushes' too (GCMEmail). */
	public static final String CHANNEL_ID = "new_mail";

	private static NotificationController sInstance;

	private final Context mContext;
	private final NotificationManager mNotificationManager;
	private long mSuspendAccountId = Account.NO_ACCOUNT;

	private NotificationController(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context.getSystemService(
				Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.notification_channel_new_mail),
					NotificationManager.IMPORTANCE_DEFAULT));
		}
	}

	public static synchronized NotificationController getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new NotificationController(context.getApplicationContext());
		}
		return sInstance;
	}

	/**
	 * Holds back (and clears) the new-mail notice of the account while suspend is true; the
	 * combined view holds back all of them.
	 */
	public synchronized void suspendMessageNotification(boolean suspend, long accountId) {
		if (suspend) {
			mSuspendAccountId = accountId;
			mNotificationManager.cancel((int) accountId);
		} else if (mSuspendAccountId == accountId) {
			mSuspendAccountId = Account.NO_ACCOUNT;
		}
	}

	/** After a sync brought new mail into the account's inbox. */
	synchronized void notifyNewMessages(long accountId, long inboxId) {
		if (accountId == mSuspendAccountId
				|| mSuspendAccountId == Account.ACCOUNT_ID_COMBINED_VIEW) {
			return;
		}
		int count = EmailContent.count(mContext, EmailContent.Message.CONTENT_URI,
				"mailboxKey=? AND flagRead=0 AND _id > (SELECT ifnull(max(lastSeenMessageKey), 0)"
						+ " FROM Mailbox WHERE _id=?)",
				new String[] {String.valueOf(inboxId), String.valueOf(inboxId)});
		Account account = Account.restoreAccountWithId(mContext, accountId);
		if (count == 0 || account == null) {
			return;
		}
		Notification.Builder builder = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext))
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(account.mEmailAddress)
				.setContentText(mContext.getString(R.string.notification_new_mail_fmt, count))
				.setAutoCancel(true);
		Intent open = mContext.getPackageManager().getLaunchIntentForPackage(
				mContext.getPackageName());
		if (open != null) {
			open.putExtra(MessageListContext.EXTRA_ACCOUNT_ID, accountId);
			builder.setContentIntent(PendingIntent.getActivity(mContext, (int) accountId, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		mNotificationManager.notify((int) accountId, builder.build());
	}
}
