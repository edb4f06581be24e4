package com.zenlefen.email.activity;

import android.app.Activity;
import android.os.Handler;

import com.zenlefen.email.MessageListContext;
import com.telriren.mail.activity.MailDetailActivity;
import com.telriren.mail.activity.SimpleMailDetailActivity;
import com.telriren.mail.interfaces.OldMessageListFragmentCallback;

import java.util.Set;

/**
 * What a mail screen does when a message of its list is opened or its mailbox is gone: a draft
 * opens in the composer, any other message in the message view.
 */
public abstract class UIControllerBase implements OldMessageListFragmentCallback {

	protected final Activity mActivity;
	protected MessageListContext mListContext;

	public UIControllerBase(Activity activity) {
		mActivity = activity;
	}

	public void setListContext(MessageListContext listContext) {
		mListContext = listContext;
	}

	@Override
	public void onMessageOpen(long accountId, long messageId, long mailboxId, int type) {
		if (type == TYPE_DRAFT) {
			MessageCompose.actionEditDraft(mActivity, messageId);
		} else {
			SimpleMailDetailActivity.createMailDetailActivityFromNotification(mActivity, accountId,
					mailboxId, messageId);
		}
	}

	/**
	 * Opens the message in the pager over the list that MailListActivity.adapterMaps holds under
	 * adapterMapsKey, at the message's position.
	 */
	@Override
	public void onMessageOpen(long messageId, long messageMailboxId, long listMailboxId, int type,
			Handler handler, int position, long adapterMapsKey) {
		if (type == TYPE_DRAFT) {
			MessageCompose.actionEditDraft(mActivity, messageId);
		} else {
			MailDetailActivity.startMailDetailActivity(mActivity, messageId, handler, position,
					adapterMapsKey);
		}
	}

	@Override
	public boolean onDragStarted() {
		return false;
	}

	@Override
	public void onDragEnded() {
	}

	@Override
	public void onAdvancingOpAccepted(Set<Long> pendingUpdates) {
	}

	/**
	 * The list's account is gone: the app starts anew, on another account or in setup.
	 */
	@Override
	public void onMailboxNotFound(boolean wasFirstLoad) {
		Welcome.actionStart(mActivity);
		mActivity.finish();
	}
}
