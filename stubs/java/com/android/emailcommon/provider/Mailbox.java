/*
 * Stand-in for the outside email library's com.android.emailcommon.provider.Mailbox (no registry
 * serves it): a folder row of the app's own EmailProvider, read through the ContentResolver.
 */
package com.android.emailcommon.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class Mailbox extends EmailContent {
    public static final Uri CONTENT_URI = Uri.parse(EmailContent.CONTENT_URI + "/mailbox");

    public static final long NO_MAILBOX = -1;

    public static final int TYPE_INBOX = 0;
    public static final int TYPE_MAIL = 1;
    public static final int TYPE_DRAFTS = 3;
    public static final int TYPE_OUTBOX = 4;
    public static final int TYPE_SENT = 5;
    public static final int TYPE_TRASH = 6;
    public static final int TYPE_JUNK = 7;
    public static final int TYPE_SEARCH = 9;
    public static final int TYPE_ALL_MAIL = 13;

    /** Read by position: 0 id, 1 display name, 2 server id, 5 type. */
    public static final String[] CONTENT_PROJECTION = new String[] {
            "_id", "displayName", "serverId", "parentServerId", "accountKey", "type",
            "flagVisible", "flags", "parentKey"
    };
    public static final String[] ID_PROJECTION = new String[] {"_id"};

    public String mDisplayName;
    public String mServerId;
    public String mParentServerId;
    public long mAccountKey;
    public int mType;
    public boolean mFlagVisible = true;
    public int mFlags;
    public long mParentKey;

    public Mailbox() {
        mBaseUri = CONTENT_URI;
    }

    public static Mailbox restoreMailboxWithId(Context context, long id) {
        return restoreFirst(context, new Mailbox(), CONTENT_PROJECTION, "_id=?",
                new String[] {String.valueOf(id)});
    }

    /** The first mailbox of the given type in the account, or null. */
    public static Mailbox restoreMailboxOfType(Context context, long accountId, int type) {
        return restoreFirst(context, new Mailbox(), CONTENT_PROJECTION,
                "accountKey=? AND type=?",
                new String[] {String.valueOf(accountId), String.valueOf(type)});
    }

    public static long findMailboxOfType(Context context, long accountId, int type) {
        return queryFirstLong(context, CONTENT_URI, "_id", "accountKey=? AND type=?",
                new String[] {String.valueOf(accountId), String.valueOf(type)}, "_id asc",
                NO_MAILBOX);
    }

    /** The type of the mailbox, or -1 when there is no such mailbox. */
    public static int getMailboxType(Context context, long mailboxId) {
        return (int) queryFirstLong(context, CONTENT_URI, "type", "_id=?",
                new String[] {String.valueOf(mailboxId)}, null, -1);
    }

    public static String getDisplayName(Context context, long mailboxId) {
        Mailbox mailbox = restoreMailboxWithId(context, mailboxId);
        return mailbox == null ? null : mailbox.mDisplayName;
    }

    public static Mailbox getMailboxForMessageId(Context context, long messageId) {
        long mailboxId = queryFirstLong(context, EmailContent.Message.CONTENT_URI, "mailboxKey",
                "_id=?", new String[] {String.valueOf(messageId)}, null, NO_MAILBOX);
        return mailboxId == NO_MAILBOX ? null : restoreMailboxWithId(context, mailboxId);
    }

    /** Only mailboxes kept on a server are refreshed: not drafts, outbox or search results. */
    public static boolean isRefreshable(Context context, long mailboxId) {
        int type = getMailboxType(context, mailboxId);
        return type >= 0 && type != TYPE_DRAFTS && type != TYPE_OUTBOX && type != TYPE_SEARCH;
    }

    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("displayName", mDisplayName);
        values.put("serverId", mServerId);
        values.put("parentServerId", mParentServerId);
        values.put("accountKey", mAccountKey);
        values.put("type", mType);
        values.put("flagVisible", mFlagVisible);
        values.put("flags", mFlags);
        values.put("parentKey", mParentKey);
        return values;
    }

    @Override
    public void restore(Cursor c) {
        mId = c.getLong(0);
        mDisplayName = c.getString(1);
        mServerId = c.getString(2);
        mParentServerId = c.getString(3);
        mAccountKey = c.getLong(4);
        mType = c.getInt(5);
        mFlagVisible = c.getInt(6) != 0;
        mFlags = c.getInt(7);
        mParentKey = c.getLong(8);
    }
}
