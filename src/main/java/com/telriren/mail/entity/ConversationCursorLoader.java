/*
 * Loads conversation rows for one folder from the conversation-by-folder URI with the joined
 * column set. On the background thread it then attaches mailbox, account and colour details.
 * loadInBackground runs the throttled query first and passes the cursor to loadExtras, which
 * gathers the extras and calls wrapCursor. Subclasses can override wrapCursor to return a
 * different wrapper.
 */
package com.telriren.mail.entity;

import android.content.Context;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.ResourceHelper;
import com.zenlefen.email.data.ThrottlingCursorLoader;
import com.telriren.mail.adapter.MessagesAdapter;
import com.telriren.mail.provider.ConversationDBHelper;
import com.telriren.mail.utils.MySharedPreferences;

public class ConversationCursorLoader extends ThrottlingCursorLoader {

	private final long mAccountId;
	private long mMailboxId;
	protected final Context mContext;

	public ConversationCursorLoader(Context context, long accountId,
			long mailboxId, String selection, String sortOrder) {
		// Selection args are null, so the selection string must carry its values inline.
		super(context, EmailContent.CONVERSATION_BY_FOLDER_CONTENT_URI,
				ConversationDBHelper.ALL_COLUMNS_JOINED, selection, null,
				sortOrder);
		mContext = context;
		mAccountId = accountId;
		mMailboxId = mailboxId;
	}

	/**
	 * With a negative mMailboxId the lookup is skipped: accountFound stays true and mailbox and
	 * account stay null. If the mailbox is missing, accountFound is false. If its account cannot
	 * be restored, the mailbox is also cleared.
	 */
	private Cursor loadExtras(Cursor cursor) {
		Mailbox mailbox = null;
		Account account = null;
		boolean accountFound = true;
		boolean isEasAccount = false;
		boolean isRefreshable = false;
		int totalMailboxes = 0;
		int mailboxColor = 0;

		// The return value is ignored, so an empty cursor is still wrapped.
		cursor.moveToFirst();

		if (mMailboxId >= 0) {
			mailbox = Mailbox.restoreMailboxWithId(mContext, mMailboxId);
			if (mailbox != null) {
				account = Account.restoreAccountWithId(mContext,
						mailbox.mAccountKey);
				if (account != null) {
					isEasAccount = account.isEasAccount(mContext);
					isRefreshable = Mailbox
							.isRefreshable(mContext, mMailboxId);
				} else {
					// mailbox without an account is not reported
					accountFound = false;
					mailbox = null;
				}
			} else {
				accountFound = false;
			}
		}
		// Counts rows under Account.CONTENT_URI, so the value passed as totalMailboxes is the
		// number of accounts.
		totalMailboxes = EmailContent.count(mContext, Account.CONTENT_URI);
		MySharedPreferences.init_SP_Instance(mContext, "account_color");
		// A stored value of 0 means no colour is saved for this account id, so the ResourceHelper
		// colour is used.
		mailboxColor = MySharedPreferences.get_Int(mAccountId + "",0);
		if (mailboxColor == 0) {
			mailboxColor = ResourceHelper.getInstance(mContext)
					.getAccountColor(mAccountId);
		}
		return wrapCursor(cursor, accountFound, account, mailbox, isEasAccount,
				isRefreshable, totalMailboxes, mMailboxId, mailboxColor);
	}

	@Override
	public synchronized Cursor loadInBackground() {
		return loadExtras(super.loadInBackground());
	}

	protected Cursor wrapCursor(Cursor cursor, boolean accountFound,
			Account account, Mailbox mailbox, boolean isEasAccount,
			boolean isRefreshable, int totalMailboxes, long mailboxId,
			int mailboxColor) {
		return new MessagesAdapter.MessagesCursorWrapper(cursor, accountFound, account, mailbox,
				isEasAccount, isRefreshable, totalMailboxes, mailboxId,
				mailboxColor);
	}

}
