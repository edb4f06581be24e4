package com.telriren.mail.adapter;

import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.database.CursorWrapper;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.MessageListContext;
import com.zenlefen.email.data.ThrottlingCursorLoader;

/**
 * The messages of a conversation, oldest first, for the thread view; and the cursor wrapper that
 * the conversation and thread loaders hand on with what they found of the list's account and
 * mailbox.
 */
public class MessagesAdapter {

	/** The thread view reads the columns by these positions. */
	private static final String[] THREAD_PROJECTION = new String[] { "_id", "displayName",
			"timeStamp", "subject", "flagRead", "flagFavorite", "flagAttachment", "mailboxKey",
			"accountKey", "fromList", "toList", "snippet", "flags", "ccList", "bccList", "messageId" };

	/**
	 * The messages of the conversation in the account of the list context; with a limit, no more
	 * than that many, after skipping offset of them.
	 */
	public static Loader<Cursor> createLoader(final Context context,
			final MessageListContext listContext, int offset, int limit, long conversationId) {
		String sortOrder = "timeStamp ASC";
		if (limit > 0) {
			sortOrder += " LIMIT " + limit + " OFFSET " + offset;
		}
		return new ThrottlingCursorLoader(context, EmailContent.Message.CONTENT_URI,
				THREAD_PROJECTION, "conversationId = ? AND accountKey = ?", new String[] {
						String.valueOf(conversationId), String.valueOf(listContext.mAccountId) },
				sortOrder) {
			@Override
			public Cursor loadInBackground() {
				Cursor cursor = super.loadInBackground();
				long mailboxId = listContext.getMailboxId();
				Mailbox mailbox = Mailbox.restoreMailboxWithId(context, mailboxId);
				Account account = Account.restoreAccountWithId(context, listContext.mAccountId);
				boolean found = mailbox != null && account != null;
				return new MessagesCursorWrapper(cursor, found, account, found ? mailbox : null,
						found && account.isEasAccount(context), found
								&& Mailbox.isRefreshable(context, mailboxId), EmailContent.count(
								context, Account.CONTENT_URI), mailboxId, 0);
			}
		};
	}

	public static class MessagesCursorWrapper extends CursorWrapper {
		public final boolean mIsFound;
		public final Account mAccount;
		public final Mailbox mMailbox;
		public final boolean mIsEasAccount;
		public final boolean mIsRefreshable;
		public final int mCountTotalAccounts;
		public final long mMailboxId;
		public final int mMailboxColor;

		public MessagesCursorWrapper(Cursor cursor, boolean accountFound, Account account,
				Mailbox mailbox, boolean isEasAccount, boolean isRefreshable, int totalAccounts,
				long mailboxId, int mailboxColor) {
			super(cursor);
			mIsFound = accountFound;
			mAccount = account;
			mMailbox = mailbox;
			mIsEasAccount = isEasAccount;
			mIsRefreshable = isRefreshable;
			mCountTotalAccounts = totalAccounts;
			mMailboxId = mailboxId;
			mMailboxColor = mailboxColor;
		}
	}
}
