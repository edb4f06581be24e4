/*
 * Archives a batch of conversations off the main thread, then refreshes related folders and
 * announces the result. doInBackground archives each conversation id in turn through the
 * Controller, passing the account's All Mail mailbox id to the message query. onPostExecute then
 * runs on the UI thread: it asks RefreshManager to reload the Sent and All Mail message lists, and
 * after that posts an ArchiveEvent carrying the same id array to EventBus.
 */
package com.telriren.mail.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.Controller;
import com.zenlefen.email.RefreshManager;
import com.telriren.common.log.EventLog;
import com.telriren.mail.R;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.eventbus.event.ArchiveEvent;
import com.telriren.mail.provider.MyDBHelper;
import com.telriren.mail.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class ArchiveMessages extends AsyncTask<Void, Void, Void> {

	// Mailbox type of the "All Mail" folder
	private static final int TYPE_ALL_MAIL = 13;

	private RefreshManager mRefreshManager;
	private Context mContext;
    private long[] mConversationIds;
    private Account mAccount;
    private Mailbox mMailbox;

	public ArchiveMessages(Context context, Account account, long[] conversationIds,  Mailbox mailbox){
		this.mContext = context;
		this.mAccount = account;
		this.mConversationIds = conversationIds;
		this.mMailbox = mailbox;
		mRefreshManager = RefreshManager.getInstance(mContext);
	}

	/**
	 * When the account has no All Mail mailbox, -1 is passed to the query in place of its id. The
	 * analytics event depends on how many messages were found: more than one logs a
	 * threaded-message archive, and one or zero logs a single-message archive.
	 */
	private void archiveConversation(long conversationId) {
			
			Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, mAccount.mId,TYPE_ALL_MAIL);
			
			// findmessages for archive
			ArrayList<MailListItem> messages = MyDBHelper.queryAllMessageFromConversationIdForArchive(mContext,
					conversationId, null != mailbox ? mailbox.mId : -1);

			Controller.getInstance(mContext).archiveMessages(messages, mMailbox, mAccount);
			
			if (messages.size() > 1)
				EventLog.trackEvent(mContext.getString(R.string.flurry_event_tap_archive_threadedmessage), "serviceType",
						Utils.getFlurryServiceType(mAccount, mContext));
			else
				EventLog.trackEvent(mContext.getString(R.string.flurry_event_tap_archive_singlemessage), "serviceType",
						Utils.getFlurryServiceType(mAccount, mContext));
	}
	private void loadAllMailMailbox() {
		
		Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, mAccount.mId,TYPE_ALL_MAIL);
		if(null != mailbox  && mailbox.mId != -1){
			mRefreshManager.refreshMessageList(mAccount.mId, mailbox.mId, false);
	 	}
	}
		
	private void loadRelatedFolders() {
		
		loadSentMailbox();
		loadAllMailMailbox();
	}

	private void loadSentMailbox() {
		
		Mailbox mailbox = Mailbox.restoreMailboxOfType(mContext, mAccount.mId,Mailbox.TYPE_SENT);
		if( null != mailbox && mailbox.mId != -1)
			mRefreshManager.refreshMessageList(mAccount.mId, mailbox.mId, false);
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		// An empty id array skips the archiving, but onPostExecute still refreshes the folders and
		// posts an event with no ids.
		if(mConversationIds.length <= 0)
				return null;
		for (long selectedMessage : mConversationIds) {
				archiveConversation(selectedMessage);
		}
		
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		loadRelatedFolders();
		
		// Send the event to the list activity
		ArchiveEvent ev = new ArchiveEvent();
		// Subscribers receive the same array reference that was passed to the constructor, not a
		// copy.
		ev.conversationIds = mConversationIds;
		EventBus.getDefault().post(ev);
	}

   

}
