package com.zenlefen.email;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.R;
import com.zenlefen.email.activity.setup.AccountSetupIOE;

/**
 * Tells the user of new mail in an inbox (the unread messages newer than the last one seen),
 * except while the messages of that account are on screen, and of a login that its server refused.
 */
public class NotificationController {

	/** The channel of the new-mail notices, the pushes' too (GCMEmail). */
	public static final String CHANNEL_ID = "new_mail";
	private static final String LOGIN_FAILED_TAG = "login_failed";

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
		Notification.Builder builder = builder(account)
				.setContentText(mContext.getString(R.string.notification_new_mail_fmt, count));
		Intent open = mContext.getPackageManager().getLaunchIntentForPackage(
				mContext.getPackageName());
		if (open != null) {
			open.putExtra(MessageListContext.EXTRA_ACCOUNT_ID, accountId);
			builder.setContentIntent(PendingIntent.getActivity(mContext, (int) accountId, open,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		mNotificationManager.notify((int) accountId, builder.build());
	}

	/** A notice about the account, on the app's channel, gone once tapped. */
	private Notification.Builder builder(Account account) {
		return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
				? new Notification.Builder(mContext, CHANNEL_ID) : new Notification.Builder(mContext))
				.setSmallIcon(android.R.drawable.stat_notify_more)
				.setContentTitle(account.mEmailAddress)
				.setAutoCancel(true);
	}

	/** The server refused the account's login while its mail was synchronized: a tap signs in again. */
	public void showLoginFailedNotification(long accountId) {
		Account account = Account.restoreAccountWithId(mContext, accountId);
		if (account == null) {
			return;
		}
		Intent relogin = new Intent(mContext, LoginFailedReceiver.class)
				.putExtra(MessageListContext.EXTRA_ACCOUNT_ID, accountId);
		mNotificationManager.notify(LOGIN_FAILED_TAG, (int) accountId, builder(account)
				.setContentText(mContext.getString(R.string.account_setup_failed_dlg_auth_message))
				.setContentIntent(PendingIntent.getBroadcast(mContext, (int) accountId, relogin,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build());
	}

	/** The login-failed notice's tap: the account's servers, to sign in again. */
	public static class LoginFailedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Account account = Account.restoreAccountWithId(context,
					intent.getLongExtra(MessageListContext.EXTRA_ACCOUNT_ID, Account.NO_ACCOUNT));
			if (account != null) {
				account.getOrCreateHostAuthRecv(context);
				account.getOrCreateHostAuthSend(context);
				AccountSetupIOE.actionAccountSetupIOE(context, account, true);
			}
		}
	}
}
