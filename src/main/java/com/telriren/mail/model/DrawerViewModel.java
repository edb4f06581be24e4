package com.telriren.mail.model;

import android.app.Activity;
import android.database.Cursor;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.mail.imageutils.ImageLoader;

/**
 * State of the drawer that its header views show: the current account (its name, address and
 * avatar through the image loader), whether the account list is open, whether the inbox button
 * is the selection, and the number of unread mails in the account's inbox. Each change notifies
 * the observers on the calling thread.
 */
public class DrawerViewModel extends ObservableModel {

	private final ImageLoader mImageLoader;
	private Account mCurrentAccount;
	private boolean mShowingAccounts;
	private boolean mInboxSelected;
	private int mInboxUnreadCount;

	public DrawerViewModel(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
	}

	public ImageLoader getImageLoader() {
		return mImageLoader;
	}

	public Account getCurrentAccount() {
		return mCurrentAccount;
	}

	public long getCurrentAccountId() {
		return mCurrentAccount == null ? Account.NO_ACCOUNT : mCurrentAccount.mId;
	}

	public String getCurrentAccountEmail() {
		return mCurrentAccount == null ? null : mCurrentAccount.getEmailAddress();
	}

	public void setCurrentAccount(Account account) {
		mCurrentAccount = account;
		notifyObservers();
	}

	public boolean getShowingAccounts() {
		return mShowingAccounts;
	}

	public void setShowAccounts(boolean show) {
		mShowingAccounts = show;
		notifyObservers();
	}

	public void toggleShowAccounts() {
		setShowAccounts(!mShowingAccounts);
	}

	public boolean isInboxSelected() {
		return mInboxSelected;
	}

	/**
	 * Marks the inbox button as the drawer's selection (true) or another mailbox (false).
	 */
	public void selectInbox(Activity activity, boolean selected) {
		mInboxSelected = selected;
		notifyObservers();
	}

	public int getInboxUnreadCount() {
		return mInboxUnreadCount;
	}

	/**
	 * Counts the unread mails in the current account's inbox off the main thread, then stores the
	 * count and notifies on the activity's main thread.
	 */
	public void updateEmailNotifications(final Activity activity) {
		final Account account = mCurrentAccount;
		if (account == null) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				long inboxId = Mailbox.findMailboxOfType(activity, account.mId, Mailbox.TYPE_INBOX);
				Cursor cursor = activity.getContentResolver().query(EmailContent.Message.CONTENT_URI,
						new String[] { "_id" }, "mailboxKey=? AND flagRead=0",
						new String[] { String.valueOf(inboxId) }, null);
				final int count = cursor == null ? 0 : cursor.getCount();
				if (cursor != null) {
					cursor.close();
				}
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mInboxUnreadCount = count;
						notifyObservers();
					}
				});
			}
		}).start();
	}
}
