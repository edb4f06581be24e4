package com.zenlefen.email.service;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.mail.R;
import com.zenlefen.email.Controller;
import com.zenlefen.email.RefreshManager;

/**
 * Checks the mail of every account when started: its folder list, then its inbox, on the
 * engine's worker. Also adds accounts to the Android AccountManager.
 */
public class MailService extends Service {

	/** What setupAccountManagerAccount hands the authenticator. */
	public static final String OPTIONS_USERNAME = "username";
	public static final String OPTIONS_PASSWORD = "password";
	public static final String OPTIONS_EMAIL_SYNC_ENABLED = "email";
	public static final String OPTIONS_CALENDAR_SYNC_ENABLED = "calendar";
	public static final String OPTIONS_CONTACTS_SYNC_ENABLED = "contacts";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final RefreshManager refreshManager = RefreshManager.getInstance(this);
		Cursor c = getContentResolver().query(Account.CONTENT_URI, new String[] {"_id"}, null,
				null, null);
		try {
			while (c.moveToNext()) {
				final long accountId = c.getLong(0);
				refreshManager.refreshMailboxList(accountId);
				// queued behind the folder list, so that the inbox is known by then
				Controller.getInstance(this).mLegacyController.submit(new Runnable() {
					@Override
					public void run() {
						long inboxId = Mailbox.findMailboxOfType(MailService.this, accountId,
								Mailbox.TYPE_INBOX);
						if (inboxId != Mailbox.NO_MAILBOX) {
							refreshManager.refreshMessageList(accountId, inboxId, false);
						}
					}
				});
			}
		} finally {
			c.close();
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Adds the account to the AccountManager under the app's account type, with the sync choices;
	 * the callback hears the result.
	 */
	public static AccountManagerFuture<Bundle> setupAccountManagerAccount(Context context,
			Account account, boolean email, boolean calendar, boolean contacts,
			AccountManagerCallback<Bundle> callback) {
		Bundle options = new Bundle();
		options.putString(OPTIONS_USERNAME, account.mEmailAddress);
		options.putString(OPTIONS_PASSWORD,
				account.getOrCreateHostAuthRecv(context).mPassword);
		options.putBoolean(OPTIONS_EMAIL_SYNC_ENABLED, email);
		options.putBoolean(OPTIONS_CALENDAR_SYNC_ENABLED, calendar);
		options.putBoolean(OPTIONS_CONTACTS_SYNC_ENABLED, contacts);
		return AccountManager.get(context).addAccount(
				context.getString(R.string.account_manager_type), null, null, options, null,
				callback, null);
	}
}
