package com.zenlefen.email;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;

/**
 * The account and mailbox whose messages a list shows. It is handed to the list screens, and
 * posted on the EventBus when the user picks another mailbox.
 */
public class MessageListContext implements Parcelable {

	public static final String EXTRA_ACCOUNT_ID = "ACCOUNT_ID";
	public static final String EXTRA_MAILBOX_ID = "MAILBOX_ID";

	public long mAccountId;
	private long mMailboxId;

	public MessageListContext(long accountId, long mailboxId) {
		mAccountId = accountId;
		mMailboxId = mailboxId;
	}

	/**
	 * The account of the intent's ACCOUNT_ID, else the one used last, else the default one; the
	 * mailbox of its MAILBOX_ID, else the account's inbox (Mailbox.NO_MAILBOX before its folders
	 * are known).
	 */
	public static MessageListContext forIntent(Context context, Intent intent) {
		long accountId = intent.getLongExtra(EXTRA_ACCOUNT_ID, Account.NO_ACCOUNT);
		if (!Account.isValidId(context, accountId)) {
			accountId = Preferences.getPreferences(context).getLastUsedAccountId();
			if (!Account.isValidId(context, accountId)) {
				accountId = Account.getDefaultAccountId(context);
			}
		}
		long mailboxId = intent.getLongExtra(EXTRA_MAILBOX_ID, Mailbox.NO_MAILBOX);
		if (mailboxId == Mailbox.NO_MAILBOX) {
			mailboxId = Account.getInboxId(context, accountId);
		}
		return new MessageListContext(accountId, mailboxId);
	}

	public long getMailboxId() {
		return mMailboxId;
	}

	public void setmMailboxId(long mailboxId) {
		mMailboxId = mailboxId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(mAccountId);
		dest.writeLong(mMailboxId);
	}

	public static final Parcelable.Creator<MessageListContext> CREATOR =
			new Parcelable.Creator<MessageListContext>() {
		@Override
		public MessageListContext createFromParcel(Parcel in) {
			return new MessageListContext(in.readLong(), in.readLong());
		}

		@Override
		public MessageListContext[] newArray(int size) {
			return new MessageListContext[size];
		}
	};
}
