/*
 * Links incoming messages to conversation rows through the MsgConvRelation table and keeps each
 * conversation's summary fields in line with its messages. handleNewMessage builds a quoted list
 * of Message-IDs from inReplyTo, referencesId and messageId. It then looks for a conversation
 * already mapped to any of them for the same account, and either moves that conversation's latest
 * time forward or inserts a new conversation. Finally it records every id against the chosen
 * conversation. refreshConversation recomputes count, flags, snippet, latest time and senders from
 * the message rows, taking pending actions into account, and removeMessageFromConversation uses it
 * to delete or rewrite the row. Bulk read, favorite and delete requests run on a background thread
 * with one Controller call per message.
 */
package com.zenlefen.email.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;
import com.zenlefen.email.Controller;
import com.telriren.Util.Util;
import com.telriren.mail.cache.PendingActionModel;
import com.telriren.mail.contents.MailListItem;
import com.telriren.mail.entity.Conversation;
import com.telriren.mail.provider.ConversationDBHelper;
import com.telriren.mail.provider.MyDBHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Helper class to manage things with regards to conversations.
 */
public class EmailProviderConversationHelper {

    /**
     * Used for inserts, queries and raw database access; only refreshConversation checks it for
     * null and falls back to the content resolver.
     */
    private EmailProvider mEmailProvider;

    private Context mContext;

    /**
     * Constructor.
     */
    public EmailProviderConversationHelper(Context context, EmailProvider emailProvider) {
        mEmailProvider = emailProvider;
        mContext = context;
    }

    /**
     * Creates a new conversation from a message.
     */
    private long createNewConversationFromMessageValues(ContentValues values) {
        Conversation conversation = new Conversation();
        String subject = values.getAsString("subject");
        if (!TextUtils.isEmpty(subject)) {
            subject = subject.trim();
            String subjectLowerCase = subject.toLowerCase();
            // Strips a single leading "re:" or "fwd:", case-insensitively, then trims again: "
            // Re: Lunch " trims to "Re: Lunch", drops three characters to " Lunch", and becomes
            // "Lunch". Only one prefix goes, so "Re: Fwd: x" becomes "Fwd: x".
            if (subjectLowerCase.startsWith("re:")) {
                subject = subject.substring(subjectLowerCase.indexOf("re:") + 3).trim();
            } else if (subjectLowerCase.startsWith("fwd:")) {
                subject = subject.substring(subjectLowerCase.indexOf("fwd:") + 4).trim();
            }
        }
        conversation.setSubject(subject);
        conversation.setSnippet(values.getAsString("snippet"));
        conversation.addFrom(values.getAsString("fromList"));
        Long time = values.getAsLong("syncServerTimeStamp");
        // A missing sync time, or one of zero or less, falls back to the local timeStamp.
        if (time == null || time <= 0) {
            time = values.getAsLong("timeStamp");
        }
        conversation.setLatestTime(time);
        conversation.setAccountId(values.getAsLong("accountKey"));
        // The insert returns the new row's URI, and parseId takes its trailing id as the new
        // conversation id.
        ContentValues row = conversation.getContentValues();
        long recordId = ContentUris.parseId(mEmailProvider.insert(
                EmailContent.CONVERSATION_URI, row));
        return recordId;
    }

    /**
     * Returns the first column of the first row, or -1 when the cursor is null or empty; a
     * non-null cursor is closed in both cases.
     */
    private long getCidAndClose(Cursor cursor) {
        long recordId = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                recordId = cursor.getLong(0);
            }
            cursor.close();
        }
        return recordId;
    }

    /**
     * Retrieves message ids as a string from values.
     */
    private String getMessageIds(ContentValues values) {
        // A missing key becomes an empty string, and a key holding null stays null;
        // TextUtils.isEmpty below skips both.
        String inReplyTo = values.containsKey("inReplyTo") ? values
                .getAsString("inReplyTo") : "";
        String referencesId = values.containsKey("referencesId") ? values
                .getAsString("referencesId") : "";
        String messageID = values.containsKey("messageId") ? values
                .getAsString("messageId") : "";
        List<String> msgIDs = new ArrayList<String>();
        if (!TextUtils.isEmpty(inReplyTo)) {
            // Splitting on ">" drops the closing bracket, so it is added back after trimming:
            // "<a@x> <b@y>" gives "<a@x" and " <b@y", which become "<a@x>" and "<b@y>". Trailing
            // empty pieces are dropped by String.split, and duplicates across the three headers
            // are kept.
            for (String id : inReplyTo.split(">")) {
                msgIDs.add(id.trim() + ">");
            }
        }
        if (!TextUtils.isEmpty(referencesId)) {
            for (String id : referencesId.split(">")) {
                msgIDs.add(id.trim() + ">");
            }
        }
        if (!TextUtils.isEmpty(messageID)) {
            for (String id : messageID.split(">")) {
                msgIDs.add(id.trim() + ">");
            }
        }
        // Joins the ids as quoted values separated by ", ", for example "<a@x>", "<b@y>" with each
        // id in double quotes, and then cuts off the trailing ", ". No ids give an empty string.
        String allMsgIds = "";
        for (String id : msgIDs) {
            // quotes inside an id are doubled so it stays one quoted SQL value
            allMsgIds += "\"" + id.replace("\"", "\"\"") + "\", ";
        }
        if (allMsgIds.endsWith(", ")) {
            allMsgIds = allMsgIds.substring(0, allMsgIds.length() - 2);
        }
        return allMsgIds;
    }

    /**
     * Loads persisted information for a conversation.
     */
    private Conversation loadConversation(long conversationId) {
        // Callers pass the id of an existing conversation: the cursor is moved to its first row
        // and handed to Conversation before it is closed.
        Uri conversationUri = ContentUris.withAppendedId(EmailContent.CONVERSATION_URI,
                conversationId);
        Cursor cursor = mEmailProvider.query(conversationUri,
                ConversationDBHelper.ALL_COLUMNS, null, null, null);
        cursor.moveToFirst();
        Conversation conversation = new Conversation(mContext, cursor);
        cursor.close();
        return conversation;
    }

    /**
     * Insert or replace message/conversation relation.
     */
    private void messyMsgConRelationUpdate(long cid, String messageIds, long accountId) {
        // Builds one statement of the form insert or replace into MsgConvRelation (...) select 5
        // as conversationId, "<a@x>" as messageId, 2 as accountKey union select 5, "<b@y>", 2.
        // Each id keeps the quotes added by getMessageIds, and union also merges identical rows.
        StringBuilder builder = new StringBuilder();
        builder.append(String.format("insert or replace into MsgConvRelation (%s,%s,%s) ",
                "conversationId", "messageId", "accountKey"));
        // split only on commas outside the quoted ids
        String[] msgids = messageIds.split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)");
        if (msgids == null || msgids.length <= 0) {
            return;
        }
        boolean first = true;
        boolean valid = false;
        for (String msgId : msgids) {
            // An empty messageIds string splits into a single empty element, which is skipped
            // here, so valid stays false and no SQL runs.
            if (TextUtils.isEmpty(msgId)) {
                continue;
            }
            valid = true;
            // Only the first select names the columns; each later union select matches them by
            // position.
            if (first) {
                first = false;
                builder.append(String.format(
                        "select %s as %s,%s as %s,%s as %s ", cid,
                        "conversationId", msgId.trim(),
                        "messageId", accountId, "accountKey"));
            } else {
                builder.append(String.format("union select %s,%s,%s ", cid,
                        msgId.trim(), accountId));
            }
        }
        if (valid) {
            SQLiteDatabase db = mEmailProvider.getDatabase(mContext);
            db.execSQL(builder.toString());
        }
    }

    /**
     * Delete all messages having the specified conversation id.
     * 
     * @param cid conversation id
     */
    public void deleteConversationMessages(final long cid, final long threadId) {
        // Returns at once; the lookup and the per-message deletes happen on the background thread,
        // so the messages may still exist when this call returns.
        Util.runInBackgroud(new Runnable() {
            @Override
            public void run() {
                ArrayList<MailListItem> items = MyDBHelper.queryAllMessageFromConversationId(mContext, cid);
                if (items != null && !items.isEmpty()) {
                    Controller controller = Controller.getInstance(mContext);
                    for (MailListItem item : items) {
                        controller.deleteMessage(item.getRecordId());
                    }
                }
            }
        });
    }

    /**
     * Assigns a new message to a conversation, creating one if needed.
     * 
     * @return the conversation id
     */
    public long handleNewMessage(ContentValues values) {
        final long NOT_INIT = -1;
        String messageIds = getMessageIds(values);
        // values must hold accountKey, because unboxing a missing one throws a
        // NullPointerException.
        long accountId = values.getAsLong("accountKey");
        long conversationId = values.containsKey("conversationId") ? values
                .getAsLong("conversationId") : NOT_INIT;
        // A caller-supplied positive conversationId is used as is. Otherwise the first relation
        // row matching any of this message's ids in the same account decides: a reply whose
        // inReplyTo is "<a@x>" joins the conversation that "<a@x>" was mapped to when it arrived.
        if (conversationId <= 0) {
            String whereClause = "messageId in (" + messageIds + ") AND accountKey=" + accountId;
            SQLiteDatabase db = mEmailProvider.getDatabase(mContext);
            Cursor cursor = db.query("MsgConvRelation",
                    new String[] {"conversationId"}, whereClause, null, null, null, null, "1");
            conversationId = getCidAndClose(cursor);
        }
        if (conversationId > 0) {
            updateConversationWithMessage(conversationId, values, true);
        } else {
            conversationId = createNewConversationFromMessageValues(values);
        }
        // Writes the chosen id back into the caller's values.
        values.put("conversationId", conversationId);
        // Maps all ids, including the message's own messageId, so later replies that reference
        // this message find the same conversation.
        messyMsgConRelationUpdate(conversationId, messageIds, accountId);
        return conversationId;
    }

    /**
     * Marks all messages having the specified conversation id as read/unread.
     * 
     * @param cid conversation id
     * @param read new read state
     */
    public void readConversationMessages(final long cid, final boolean read) {
        // Same background pattern as deleteConversationMessages, with one setMessageRead call per
        // message.
        Util.runInBackgroud(new Runnable() {
            @Override
            public void run() {
                ArrayList<MailListItem> items = MyDBHelper.queryAllMessageFromConversationId(mContext, cid);
                if (items != null && !items.isEmpty()) {
                    Controller controller = Controller.getInstance(mContext);
                    for (MailListItem item : items) {
                        controller.setMessageRead(item.getRecordId(), read);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds refConversation's message count, read, favorite and attachment flags, latest time,
     * snippet and sender list from its message rows, and skips messages with a pending DELETE. The
     * returned count covers messages whose mailboxKey equals inboxMailboxId, plus, when
     * excludeInbox is set, other messages whose flagFavorite is positive. Changes stay in memory,
     * and callers persist them.
     */
    public int refreshConversation(Conversation refConversation,
            PendingActionModel pendingActionModel, boolean excludeInbox,
            long inboxMailboxId) {
        int unreadCount = 0;
        HashSet<String> allMessageIds = new HashSet<String>();
        Cursor msgCursor;
        String[] projection = new String[] {
                "flagRead", "flagFavorite",
                "flagAttachment", "messageId",
                "snippet",
                "syncServerTimeStamp",
                "fromList", "_id",
                "mailboxKey"
        };
        if (mEmailProvider != null) {
            msgCursor = mEmailProvider.query(
                    EmailContent.Message.CONTENT_URI, projection, "conversationId"
                            + "=" + refConversation.getId(), null, null);
        } else {
            msgCursor = mContext.getContentResolver().query(EmailContent.Message.CONTENT_URI,
                    projection, "conversationId" + "=" + refConversation.getId(),
                    null, null);
        }
        long cacheTimestamp = 0;
        boolean cacheRead = true;
        boolean cacheFavorite = false;
        boolean cacheAttachment = false;
        int cacheMsgCount = 0;
        boolean dbRead;
        boolean dbFavorite;
        // Clears the senders so addFrom rebuilds them only from the current rows.
        refConversation.setFromList("");
        if (msgCursor != null && msgCursor.moveToFirst()) {
            do {
                // Column indexes follow the projection: 0 flagRead, 1 flagFavorite, 2
                // flagAttachment, 3 messageId, 4 snippet, 5 syncServerTimeStamp, 6 fromList, 7
                // _id, 8 mailboxKey.
                long msgId = msgCursor.getLong(7);
                if (pendingActionModel != null
                        && pendingActionModel.isActionPending(msgId,
                                PendingActionModel.Action.DELETE)) {
                    continue;
                }
                if (msgCursor.getLong(8) == inboxMailboxId) {
                    unreadCount++;
                } else if (excludeInbox && msgCursor.getInt(1) > 0) {
                    unreadCount++;
                }
                // Senders are added before the duplicate check, so a repeated Message-ID still
                // adds its fromList.
                refConversation.addFrom(msgCursor.getString(6));
                String messageId = msgCursor.getString(3);
                // Rows that share a Message-ID count once toward the message count, flags, snippet
                // and latest time.
                if (allMessageIds.contains(messageId)) {// first search on added
                                                        // msgs
                    continue;
                }
                allMessageIds.add(messageId);
                long timestamp = msgCursor.getLong(5);
                // The comparison is strict and starts from 0, so timestamps of zero or less never
                // set the latest time, and on a tie the earlier row's snippet stays.
                if (timestamp > cacheTimestamp) {
                    cacheTimestamp = timestamp;
                    refConversation.setLatestTime(cacheTimestamp);
                    refConversation.setSnippet(msgCursor.getString(4));
                }
                cacheMsgCount++;
                dbRead = msgCursor.getInt(0) != 0;
                dbFavorite = msgCursor.getInt(1) == 1;
                // Since cacheRead starts true, a conversation with no counted rows is read. One
                // message that is unread without a pending READ, or that has a pending UNREAD even
                // though flagRead is 1, makes the whole conversation unread.
                if ((!dbRead && (pendingActionModel == null
                        || !pendingActionModel.isActionPending(msgId, PendingActionModel.Action.READ)))
                        || (pendingActionModel != null
                        && pendingActionModel.isActionPending(msgId, PendingActionModel.Action.UNREAD))) {
                    cacheRead = false;
                }
                // The favorite flag mirrors the read logic: one message that is starred without a
                // pending UNSTAR, or that has a pending STAR, marks the conversation favorite.
                if ((dbFavorite && (pendingActionModel == null
                        || !pendingActionModel.isActionPending(msgId, PendingActionModel.Action.UNSTAR)))
                        || (pendingActionModel != null
                        && pendingActionModel.isActionPending(msgId, PendingActionModel.Action.STAR))) {
                    cacheFavorite = true;
                }
                if (msgCursor.getInt(2) == 1) {
                    cacheAttachment = true;
                }
            } while (msgCursor.moveToNext());

        }
        if (msgCursor != null) {
            msgCursor.close();
        }
        // Setters are called only when the recomputed value differs from the current one.
        if (refConversation.getMsgCount() != cacheMsgCount) {
            refConversation.setMsgCount(cacheMsgCount);
        }
        if (refConversation.isFlagRead() != cacheRead) {
            refConversation.setFlagRead(cacheRead);
        }
        if (refConversation.isFlagFavorite() != cacheFavorite) {
            refConversation.setFlagFavorite(cacheFavorite);
        }
        if (refConversation.isFlagAttachment() != cacheAttachment) {
            refConversation.setFlagAttachment(cacheAttachment);
        }
        return unreadCount;
    }

    public void removeMessageFromConversation(long cid) {
        Uri uri = ContentUris.withAppendedId(EmailContent.CONVERSATION_URI, cid);
        Conversation conversation = loadConversation(cid);
        // The returned count is ignored here. Pending deletes are left out of the count, so a
        // conversation whose remaining messages all await deletion is deleted.
        refreshConversation(conversation, PendingActionModel.getInstance(), false, 0);
        if (conversation.getMsgCount() == 0) {
            mEmailProvider.delete(uri, null, null);
        } else {
            mEmailProvider.update(uri, conversation.getContentValues(), null, null);
        }
    }

    /**
     * Updates favorite value of all messages having the specified conversation
     * id.
     */
    public void setFavoriteConversation(final long cid, final boolean isFlagFavorite) {
        // Same background pattern, with one setMessageFavorite call per message.
        Util.runInBackgroud(new Runnable() {
            @Override
            public void run() {
                ArrayList<MailListItem> items = MyDBHelper.queryAllMessageFromConversationId(mContext, cid);
                if (items != null && !items.isEmpty()) {
                    Controller controller = Controller.getInstance(mContext);
                    for (MailListItem item : items) {
                        controller.setMessageFavorite(item.getRecordId(), isFlagFavorite);
                    }
                }
            }
        });
    }

    /**
     * Moves a conversation's latest time forward to the message's sync time
     * when that is newer.
     */
    public void updateConversationWithMessage(long cid,
            ContentValues values, boolean updateFromDatabase) {
        // A missing sync time becomes 0, which does not move a non-negative latest time; the local
        // timeStamp is not consulted here.
        long msgTimestamp = values.getAsLong("syncServerTimeStamp") == null ? 0
                : values.getAsLong("syncServerTimeStamp");

        Uri conversationUri = ContentUris.withAppendedId(EmailContent.CONVERSATION_URI, cid);
        Conversation conversation = loadConversation(cid);
        boolean needUpdate = false;
        if (msgTimestamp > conversation.getLatestTime()) {
            conversation.setLatestTime(msgTimestamp);
            needUpdate = true;
        }
        // The provider is written only when the latest time moved forward.
        if (needUpdate) {
            mEmailProvider.update(conversationUri,
                    conversation.getContentValues(), null, null);
        }
    }

}
