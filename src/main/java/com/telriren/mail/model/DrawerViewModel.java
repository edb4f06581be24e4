package com.telriren.mail.model;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.mail.R;
import com.telriren.mail.imageutils.ImageLoader;

/**
 * State of the drawer that its header views show: the current account and whether the account
 * list is open, each change notifying the observers. The inbox button's selection and its unread
 * count are set on the activity's drawer views.
 */
public class DrawerViewModel extends ObservableModel {

	private Account mCurrentAccount;
	private boolean mShowingAccounts;

	/**
	 * @param imageLoader not kept: the header views show the pictures through their own loader
	 */
	public DrawerViewModel(ImageLoader imageLoader) {
	}

	public long getCurrentAccountId() {
		return mCurrentAccount == null ? Account.NO_ACCOUNT : mCurrentAccount.mId;
	}

	public String getCurrentAccountEmail() {
		return mCurrentAccount == null ? null : mCurrentAccount.getEmailAddress();
	}

	public String getCurrentAccountSenderName() {
		return mCurrentAccount == null ? null : mCurrentAccount.getSenderName();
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

	/**
	 * Marks the inbox button as the drawer's selection (true) or not (false, another mailbox).
	 * Before the drawer's list is laid out its buttons are not in the activity yet, and nothing
	 * is marked.
	 */
	public void selectInbox(Activity activity, boolean selected) {
		View inbox = activity.findViewById(R.id.relativeInbox);
		if (inbox != null) {
			inbox.setSelected(selected);
		}
	}

	/**
	 * Counts the unread mails in the current account's inbox off the main thread, then shows the
	 * count (nothing for none) beside the inbox button on the activity's main thread.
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
				final int count = EmailContent.count(activity, EmailContent.Message.CONTENT_URI,
						"mailboxKey=? AND flagRead=0", new String[] { String.valueOf(inboxId) });
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						TextView unread = (TextView) activity.findViewById(R.id.inbox_unread_count);
						if (unread != null) {
							unread.setText(count > 0 ? String.valueOf(count) : "");
						}
					}
				});
			}
		}).start();
	}
}
