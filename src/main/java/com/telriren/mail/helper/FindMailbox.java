package com.telriren.mail.helper;

import android.content.Context;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Preferences;
import com.zenlefen.email.activity.MailboxFinder;
import com.telriren.mail.R;
import com.google.common.annotations.VisibleForTesting;

import de.greenrobot.event.EventBus;

/**
 * Resolves the account and mailbox to open and posts a
 * {@link FetchAndOpenEvent} (or a {@link SecurityEvent}) with the result.
 */
public class FindMailbox {

	private MailboxFinder mInboxFinder;

	private Context mContext;

	private long mAccountId;
	private long mMailboxId;
	private long mMessageId;
	private int mMailboxType;

	private final MailboxFinder.Callback mMailboxFinderCallback = new MailboxFinder.Callback() {
		@Override
		public void onMailboxNotFound(long accountId) {
			// This can only happen when we haven't fully initialized an account
			// entry.
			onAccountNotFound();
		}

		@Override
		public void onAccountNotFound() {
			cleanUp();
			mAccountId = -1;
			mMailboxId = -1;
			mMessageId = -1;
			resolveAccount(null);
		}

		@Override
		public void onAccountSecurityHold(long accountId) {
			cleanUp();
			SecurityEvent event = new SecurityEvent();
			event.accountId = accountId;
			EventBus.getDefault().post(event);
		}

		@Override
		public void onMailboxFound(long accountId, long mailboxId) {
			cleanUp();
			mAccountId = accountId;
			mMailboxId = mailboxId;
			FetchAndOpenEvent feOpenEvent = new FetchAndOpenEvent();
			feOpenEvent.accountId = accountId;
			feOpenEvent.mailboxId = mailboxId;
			EventBus.getDefault().post(feOpenEvent);
		}

		private void cleanUp() {
			mInboxFinder = null;
			mMailboxId = Mailbox.NO_MAILBOX;
		}
	};

	public FindMailbox(Context context, long accountId, long mailboxId, int mailboxType) {
		mContext = context;
		mAccountId = accountId;
		mMailboxId = mailboxId;
		mMailboxType = mailboxType;
	}

	public void go() {
		mInboxFinder = new MailboxFinder(mContext, mAccountId, mMailboxType, mMailboxFinderCallback);
		mInboxFinder.startLookup();
	}

	private void postEvent(long accountId, long mailboxId) {
		FetchAndOpenEvent feOpenEvent = new FetchAndOpenEvent();
		feOpenEvent.accountId = accountId;
		feOpenEvent.mailboxId = mailboxId;
		EventBus.getDefault().post(feOpenEvent);
	}

	/**
	 * Resolves the account id to use from an account uuid, a given account id
	 * or the last used account.
	 *
	 * @param context
	 *            - Calling context
	 * @param accountId
	 * @param accountUuid
	 * @return New, valid {@code accountId}
	 */
	@VisibleForTesting
	static long resolveAccountId(final Context context, long accountId, final String accountUuid) {
		if (!TextUtils.isEmpty(accountUuid)) {
			// This is an Intent from an email "provider" - resolve the
			// account's
			// unique id
			accountId = Account.getAccountIdFromUuid(context, accountUuid);
		} else if (accountId != -1) {
			// Try to unmask an obfuscated id
			if (accountId != Account.ACCOUNT_ID_COMBINED_VIEW
					// Nope, not obfuscated
					&& !Account.isValidId(context, accountId)
					// Nope, not valid
			) {
				// Whatever was sent here, it's not valid or useful
				accountId = Account.NO_ACCOUNT;
			}
		} else {
			// Attempt to determine the last used account
			accountId = Preferences.getPreferences(context).getLastUsedAccountId();
			if (accountId != -1) {
				if (!Account.isValidId(context, accountId)) {
					// oops - last used account no longer exists
					Preferences.getPreferences(context).setLastUsedAccountId(-1);
					accountId = -1;
				}
			}
			// we can't pick an account automatically, so use the default
			// account
			if (accountId == -1) {
				accountId = Account.getDefaultAccountId(context);
			}
		}

		if (accountId != Account.NO_ACCOUNT) {
			// return the best ID we could find
			return accountId;
		}

		// Sorry, no account found. Warn and fall back to the default account.
		Utility.showToast(context, R.string.toast_account_not_found);
		return Account.getDefaultAccountId(context);
	}

	public void resolveAccount(final String accountUuid) {
		resolveAccount(accountUuid, -1);
	}

	public void resolveAccount(final String accountUuid, long accountIDFromPush) {
		final int numAccounts = EmailContent.count(mContext.getApplicationContext(), Account.CONTENT_URI);

		// Show the eMail Accounts if there are no accounts configured.
		if (numAccounts == 0) {
			postEvent(Account.NO_ACCOUNT, Mailbox.NO_MAILBOX);
			return;
		}
		if (accountIDFromPush > 0) {
			mAccountId = accountIDFromPush;
		} else {
			mAccountId = resolveAccountId(mContext, mAccountId, accountUuid);
		}
		// At this point, we have settled on a good account.
		final long account = mAccountId;
		if (Account.isNormalAccount(account)) {
			long inbox = Mailbox.findMailboxOfType(mContext, account, Mailbox.TYPE_INBOX);
			if (inbox == Mailbox.NO_MAILBOX) {
				// No inbox yet; look it up
				go();
			} else {
				postEvent(account, inbox);
			}
		} else {
			postEvent(mAccountId, mMailboxId);
		}
	}
}
