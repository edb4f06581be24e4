/*
 * Stand-in for the outside email library's com.android.emailcommon.provider.EmailContent (no
 * registry serves it). Records are kept by the app's own com.zenlefen.email.provider.EmailProvider
 * and read and written through the ContentResolver at AUTHORITY.
 */
package com.android.emailcommon.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public abstract class EmailContent {
    public static final String AUTHORITY = "com.zenlefen.email.provider";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
    /** One row per conversation, the table of ConversationDBHelper. */
    public static final Uri CONVERSATION_URI = Uri.parse("content://" + AUTHORITY + "/conversation");
    /** Conversations joined with their messages, one row per conversation. */
    public static final Uri CONVERSATION_BY_FOLDER_CONTENT_URI =
            Uri.parse("content://" + AUTHORITY + "/conversationByFolder");

    public static final long NOT_SAVED = -1;

    public long mId = NOT_SAVED;
    protected Uri mBaseUri;

    public abstract ContentValues toContentValues();

    /** Fills the fields from a row read with the class's CONTENT_PROJECTION. */
    public abstract void restore(Cursor cursor);

    public boolean isSaved() {
        return mId != NOT_SAVED;
    }

    public Uri save(Context context) {
        Uri uri = context.getContentResolver().insert(mBaseUri, toContentValues());
        mId = ContentUris.parseId(uri);
        return uri;
    }

    public int update(Context context, ContentValues values) {
        return context.getContentResolver().update(
                ContentUris.withAppendedId(mBaseUri, mId), values, null, null);
    }

    public static int count(Context context, Uri uri) {
        return count(context, uri, null, null);
    }

    public static int count(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor c = context.getContentResolver().query(uri, new String[] {"_id"}, selection,
                selectionArgs, null);
        try {
            return c.getCount();
        } finally {
            c.close();
        }
    }

    /** Restores into content the first row that matches, or returns null. */
    static <T extends EmailContent> T restoreFirst(Context context, T content, String[] projection,
            String selection, String[] selectionArgs) {
        Cursor c = context.getContentResolver().query(content.mBaseUri, projection, selection,
                selectionArgs, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            content.restore(c);
            return content;
        } finally {
            c.close();
        }
    }

    /** Reads the long in column 0 of the first row that matches, or returns notFound. */
    static long queryFirstLong(Context context, Uri uri, String column, String selection,
            String[] selectionArgs, String sortOrder, long notFound) {
        Cursor c = context.getContentResolver().query(uri, new String[] {column}, selection,
                selectionArgs, sortOrder);
        try {
            return c.moveToFirst() ? c.getLong(0) : notFound;
        } finally {
            c.close();
        }
    }

    public static class Message extends EmailContent {
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/message");
        /** The same rows as CONTENT_URI, written by the app for its own messages. */
        public static final Uri SYNCED_CONTENT_URI =
                Uri.parse(EmailContent.CONTENT_URI + "/syncedMessage");

        public static final String[] CONTENT_PROJECTION = new String[] {
                "_id", "syncServerId", "displayName", "timeStamp", "subject", "flagRead",
                "flagLoaded", "flagAttachment", "flags", "messageId", "mailboxKey", "accountKey",
                "fromList", "toList", "ccList", "bccList", "snippet"
        };

        public String mServerId;
        public String mDisplayName;
        public long mTimeStamp;
        public String mSubject;
        public boolean mFlagRead;
        public int mFlagLoaded;
        public boolean mFlagAttachment;
        public int mFlags;
        public String mMessageId;
        public long mMailboxKey;
        public long mAccountKey;
        public String mFrom;
        public String mTo;
        public String mCc;
        public String mBcc;
        public String mSnippet;

        // Body parts: kept in the Body table, not in the message row.
        public String mText;
        public String mHtml;
        public String mTextReply;
        public String mHtmlReply;
        public String mIntroText;
        public long mSourceKey;

        public Message() {
            mBaseUri = CONTENT_URI;
        }

        public static Message restoreMessageWithId(Context context, long id) {
            return restoreFirst(context, new Message(), CONTENT_PROJECTION, "_id=?",
                    new String[] {String.valueOf(id)});
        }

        /** The message-list rule: one mailbox, of one account unless the view is combined. */
        public static String buildMessageListSelection(Context context, long accountId,
                long mailboxId) {
            String selection = "mailboxKey=" + mailboxId;
            if (Account.isNormalAccount(accountId)) {
                selection += " AND accountKey=" + accountId;
            }
            return selection;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("syncServerId", mServerId);
            values.put("displayName", mDisplayName);
            values.put("timeStamp", mTimeStamp);
            values.put("subject", mSubject);
            values.put("flagRead", mFlagRead);
            values.put("flagLoaded", mFlagLoaded);
            values.put("flagAttachment", mFlagAttachment);
            values.put("flags", mFlags);
            values.put("messageId", mMessageId);
            values.put("mailboxKey", mMailboxKey);
            values.put("accountKey", mAccountKey);
            values.put("fromList", mFrom);
            values.put("toList", mTo);
            values.put("ccList", mCc);
            values.put("bccList", mBcc);
            values.put("snippet", mSnippet);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mId = c.getLong(0);
            mServerId = c.getString(1);
            mDisplayName = c.getString(2);
            mTimeStamp = c.getLong(3);
            mSubject = c.getString(4);
            mFlagRead = c.getInt(5) != 0;
            mFlagLoaded = c.getInt(6);
            mFlagAttachment = c.getInt(7) != 0;
            mFlags = c.getInt(8);
            mMessageId = c.getString(9);
            mMailboxKey = c.getLong(10);
            mAccountKey = c.getLong(11);
            mFrom = c.getString(12);
            mTo = c.getString(13);
            mCc = c.getString(14);
            mBcc = c.getString(15);
            mSnippet = c.getString(16);
        }
    }

    public static class Body extends EmailContent {
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/body");

        public static final String[] CONTENT_PROJECTION = new String[] {
                "_id", "messageKey", "htmlContent", "textContent"
        };

        public long mMessageKey;
        public String mHtmlContent;
        public String mTextContent;

        public Body() {
            mBaseUri = CONTENT_URI;
        }

        public static Body restoreBodyWithMessageId(Context context, long messageId) {
            return restoreFirst(context, new Body(), CONTENT_PROJECTION, "messageKey=?",
                    new String[] {String.valueOf(messageId)});
        }

        /** Updates the body of the message, or inserts one when the message has none yet. */
        public static void updateBodyWithMessageId(Context context, long messageId,
                ContentValues values) {
            int rows = context.getContentResolver().update(CONTENT_URI, values, "messageKey=?",
                    new String[] {String.valueOf(messageId)});
            if (rows == 0) {
                ContentValues insert = new ContentValues(values);
                insert.put("messageKey", messageId);
                context.getContentResolver().insert(CONTENT_URI, insert);
            }
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("messageKey", mMessageKey);
            values.put("htmlContent", mHtmlContent);
            values.put("textContent", mTextContent);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mId = c.getLong(0);
            mMessageKey = c.getLong(1);
            mHtmlContent = c.getString(2);
            mTextContent = c.getString(3);
        }
    }

    public static class Attachment extends EmailContent {
        public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/attachment");

        public static final String[] CONTENT_PROJECTION = new String[] {
                "_id", "fileName", "contentId", "contentUri", "messageKey", "flags", "accountKey"
        };

        public String mFileName;
        public String mContentId;
        public String mContentUri;
        public long mMessageKey;
        public int mFlags;
        public long mAccountKey;

        public Attachment() {
            mBaseUri = CONTENT_URI;
        }

        public static Attachment restoreAttachmentWithId(Context context, long id) {
            return restoreFirst(context, new Attachment(), CONTENT_PROJECTION, "_id=?",
                    new String[] {String.valueOf(id)});
        }

        public static Attachment[] restoreAttachmentsWithMessageId(Context context,
                long messageId) {
            List<Attachment> list = restoreAttachments(context, "messageKey=" + messageId);
            return list.toArray(new Attachment[list.size()]);
        }

        public static List<Attachment> restoreAttachmentsWithMessageIds(Context context,
                List<Long> messageIds) {
            StringBuilder ids = new StringBuilder();
            for (Long id : messageIds) {
                ids.append(ids.length() == 0 ? "" : ",").append(id.longValue());
            }
            return restoreAttachments(context, "messageKey in (" + ids + ")");
        }

        private static List<Attachment> restoreAttachments(Context context, String selection) {
            List<Attachment> list = new ArrayList<Attachment>();
            Cursor c = context.getContentResolver().query(CONTENT_URI, CONTENT_PROJECTION,
                    selection, null, null);
            try {
                while (c.moveToNext()) {
                    Attachment attachment = new Attachment();
                    attachment.restore(c);
                    list.add(attachment);
                }
            } finally {
                c.close();
            }
            return list;
        }

        @Override
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put("fileName", mFileName);
            values.put("contentId", mContentId);
            values.put("contentUri", mContentUri);
            values.put("messageKey", mMessageKey);
            values.put("flags", mFlags);
            values.put("accountKey", mAccountKey);
            return values;
        }

        @Override
        public void restore(Cursor c) {
            mId = c.getLong(0);
            mFileName = c.getString(1);
            mContentId = c.getString(2);
            mContentUri = c.getString(3);
            mMessageKey = c.getLong(4);
            mFlags = c.getInt(5);
            mAccountKey = c.getLong(6);
        }
    }
}
