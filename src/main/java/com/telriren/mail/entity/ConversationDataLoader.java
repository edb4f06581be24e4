/*
 * Drives the conversation list for one account and folder through the LoaderManager.
 * onCreateLoader builds the SQL selection and a ConversationCursorLoader. onLoadFinished turns the
 * wrapped cursor into Conversation objects and, after a short timer, starts an AsyncTask. That
 * task refreshes each conversation through EmailProviderConversationHelper, drops empty ones,
 * totals the counts and decides whether more can be loaded. Results go out as ConversationLoadData
 * on the default EventBus. Server counts arrive through onEvent and are kept per mailbox in a
 * static map shared by all instances.
 */
package com.telriren.mail.entity;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Mailbox;
import com.zenlefen.email.Controller;
import com.zenlefen.email.provider.EmailProviderConversationHelper;
import com.telriren.mail.adapter.MessagesAdapter;
import com.telriren.mail.cache.PendingActionModel;
import com.telriren.mail.eventbus.event.EmailSyncEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ConversationDataLoader implements	LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Delay in milliseconds between onLoadFinished and starting the background task.
     */
    private final long SCHEDULE = 200;
    /**
     * A pending task is cancelled only if the last post was under 2500 ms ago. Older tasks are
     * left to run, so the UI still gets updates during a steady stream of loads.
     */
    private final long MAX_WAIT_BEFORE_POSTING = 2500;
    private long mLastUpdatePosted = 0;
    /**
     * Written in onEvent and read in the constructor, so a new loader for a mailbox starts from
     * the last count seen.
     */
    private static final HashMap<Long, Integer> sMailboxRemoteCounts = new HashMap<Long, Integer>();
    /**
     * Means no server count is known; has_more_to_load is then true for a non-Starred, non-Outbox
     * folder.
     */
    public static final int NOT_YET_REPORTED = -1;

    private boolean mIsFirstLoad;
    private boolean mIsStarred;
    private boolean mIsOutbox;

    private long mStartLoadTime;
    private Context mContext;
    private long mAccountId;
    private long mMailboxId;
    private int mLastReportedRemoteMessageCount = NOT_YET_REPORTED;
    private ConversationLoadAsync mConvBuilderTask;
    private EmailProviderConversationHelper mConversationHelper;

    public ConversationDataLoader(Context context, EmailProviderConversationHelper provider, long accountId, long mailboxId) {
        this.mContext = context;
        this.mConversationHelper = provider;
        this.mAccountId = accountId;
        this.mMailboxId = mailboxId;

        // we keep track of remote count from previous session in this map.
        if (sMailboxRemoteCounts.containsKey(mailboxId)) {
            // A count stored for this mailbox by an earlier loader takes precedence over the
            // controller's count.
            mLastReportedRemoteMessageCount = sMailboxRemoteCounts.get(mailboxId);
        } else {
            // a sync that ended before this loader listened (MailService's, at account setup)
            mLastReportedRemoteMessageCount = Controller.getInstance(context).mLegacyController.getServerCount(mailboxId);
        }
    }

    /**
     * Restores the account from the database on each call. The check needs the folder's display
     * name to equal "Starred" and the account to be Gmail.
     */
    private boolean isGmailAndStarred() {
        Account account = Account.restoreAccountWithId(mContext, mAccountId);
        return Mailbox.getDisplayName(mContext, mMailboxId).equals("Starred") && account != null && account.isGmailAccount(mContext);
    }
    /**
     * Outbox is detected only by the exact display name "Outbox".
     */
    private boolean isOutbox() {
        return Mailbox.getDisplayName(mContext, mMailboxId).equals("Outbox");
    }

    /**
     * post data on event bus
     */
    private void postData(ConversationLoadData data) {

        EventBus.getDefault().post(data);
        // This timestamp feeds the cancel rule at the top of onLoadFinished.
        mLastUpdatePosted = System.currentTimeMillis();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        // Each new loader resets the first-load flag and start time; was_first_load stays true
        // until the first post.
        mIsFirstLoad = true;
        mStartLoadTime = System.currentTimeMillis();
        // Ids are concatenated as longs. Example: mailbox 5, account 2 gives "Message.mailboxKey =
        // 5 AND Conversation.accountId=2".
        String selection = "Message.mailboxKey = " + mMailboxId+" AND "+"Conversation.accountId"+"="+mAccountId;
        mIsStarred = false;
        mIsOutbox = false;

        if (isOutbox()) {
            mIsOutbox = true;
        }

        if (isGmailAndStarred()) {
            mIsStarred = true;
            // For Gmail Starred the query reads the account's inbox and keeps favourite messages.
            // The loader still gets the Starred mailbox id for its extras.
            selection = "Message.mailboxKey = " + Account.getInboxId(mContext, mAccountId) +
                    " AND " + " Message.flagFavorite" + "=1 " +" AND "+"Conversation.accountId"+"="+mAccountId ;
        }

        return new ConversationCursorLoader(mContext, mAccountId, mMailboxId, selection, "Conversation.latestTime desc");
    }

    public void onEvent(EmailSyncEvent event) {

        // Only events for this exact account and mailbox are kept. The new count affects
        // has_more_to_load from the next background run on.
        if (mMailboxId == event.mailbox_id && mAccountId == event.account_id) {
            sMailboxRemoteCounts.put(event.mailbox_id, event.total_msg_count_in_mailbox);
            mLastReportedRemoteMessageCount = event.total_msg_count_in_mailbox;
        }
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor data) {

        // Cancel the last task if the last post to the UI was recent.
        if (mConvBuilderTask != null && (System.currentTimeMillis() - mLastUpdatePosted) < MAX_WAIT_BEFORE_POSTING) {
            // cancel(true) also covers a task still waiting on its timer, because the timer checks
            // isCancelled before executing.
            mConvBuilderTask.cancel(true);
        }

        List<Conversation> hashedList = new ArrayList<Conversation>();
        final ConversationLoadData conversationLoadData = new ConversationLoadData();

        // The cast requires the default wrapCursor of ConversationCursorLoader; any other cursor
        // type throws ClassCastException.
        MessagesAdapter.MessagesCursorWrapper messagesCursor = (MessagesAdapter.MessagesCursorWrapper) data;

        Conversation conversation;
        // An empty cursor yields an empty conversation list, which is still processed and posted.
        if (messagesCursor.moveToFirst()) {
            do {
                conversation = new Conversation(mContext, messagesCursor);
                hashedList.add(conversation);
            } while (messagesCursor.moveToNext());
        }

        //store results in data class
        conversationLoadData.account_found = messagesCursor.mIsFound;
        conversationLoadData.mailbox = messagesCursor.mMailbox;
        conversationLoadData.conversations = hashedList;
        conversationLoadData.is_eas_account = messagesCursor.mIsEasAccount;
        conversationLoadData.is_refreshable = messagesCursor.mIsRefreshable;

        //process data on a background thread, and then post to UI.
        mConvBuilderTask = new ConversationLoadAsync();
        // The final local ties the timer to this task, even if a later onLoadFinished replaces
        // mConvBuilderTask.
        final ConversationLoadAsync task = mConvBuilderTask;
        final Timer timer = new Timer();
        // Timer starts its own thread, and timer.cancel() in run ends that thread after its single
        // run.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                timer.cancel();
                // A task cancelled during the wait is never executed.
                if (task.isCancelled()) {
                    return;
                }
                task.execute(conversationLoadData);

            }
        }, SCHEDULE);
    }

    /**
     * This thread builds the ConversationLoadData given data from
     * the loader posted data.
     */
    private class ConversationLoadAsync extends AsyncTask<ConversationLoadData, Void, ConversationLoadData> {
        @Override
        protected ConversationLoadData doInBackground(ConversationLoadData... params) {
            // Returning null makes onPostExecute skip posting.
            if (isCancelled()) {
                return null;
            }

            final ConversationLoadData conversationLoadData = params[0];
            // Reads the outer loader's fields from the background thread.
            conversationLoadData.was_first_load = mIsFirstLoad;

            conversationLoadData.load_time_ms = System.currentTimeMillis() - mStartLoadTime;

            List<Conversation> conversationList = new ArrayList<Conversation>();
            int msgCount = 0;
            int totalRefreshedCount = 0;
            int  refreshedCount = 0;
            for (Conversation conversation: conversationLoadData.conversations) {
                if(isCancelled()) {
                    return null;
                }

                // refresh the conversation; keep it only if the refresh reports messages.
                refreshedCount = mConversationHelper.refreshConversation(conversation,PendingActionModel.getInstance(),mIsStarred,mMailboxId);
                // Conversations whose refresh returns zero or less are dropped from the posted
                // list.
                if (refreshedCount > 0) {
                    conversationList.add(conversation);

                    // total_msg_count sums each conversation's msgCount after refresh.
                    // totalRefreshedCount sums the refresh results, and only that sum is compared
                    // with the server count.
                    msgCount += conversation.getMsgCount();
                    totalRefreshedCount += refreshedCount ;
                }

            }
            conversationLoadData.conversations = conversationList;
            conversationLoadData.total_msg_count = msgCount;
            conversationLoadData.total_msg_in_mailbox = mLastReportedRemoteMessageCount;

            // Example, not Starred: refreshed 40 and server 100 gives true; server 40 gives false;
            // server -1 gives true whatever the total.
            conversationLoadData.has_more_to_load = (!mIsStarred && totalRefreshedCount < mLastReportedRemoteMessageCount
                    || mLastReportedRemoteMessageCount == NOT_YET_REPORTED);
            //don't have load more option if this is the starred virtual mailbox or if this is outbox
            if (mIsStarred || mIsOutbox) {
                conversationLoadData.has_more_to_load = false;
            }

            return conversationLoadData;
        }

        @Override
        protected void onPostExecute(ConversationLoadData conversationLoadData) {

            // A cancelled task posts nothing, even if doInBackground finished.
            if (conversationLoadData != null && !isCancelled()) {
                postData(conversationLoadData);
                // Cleared only after a successful post, so a cancelled first run leaves later runs
                // marked as first.
                mIsFirstLoad = false;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        // Posts an empty list with a null mailbox and every flag and count at its default, so
        // subscribers clear their view. The post also updates mLastUpdatePosted.
        ConversationLoadData conversationLoadData = new ConversationLoadData();
        conversationLoadData.mailbox = null;
        conversationLoadData.conversations = new ArrayList<Conversation>();
        postData(conversationLoadData);
    }
}
