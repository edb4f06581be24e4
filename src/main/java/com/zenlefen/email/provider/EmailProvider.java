package com.zenlefen.email.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.android.emailcommon.provider.EmailContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's mail store: serves the EmailContent records (Account, HostAuth, Mailbox, Message,
 * Attachment, Body) and the conversations from EmailProvider.db, and the bodies from
 * EmailProviderBody.db. Every change notifies the observers of EmailContent.CONTENT_URI.
 */
public class EmailProvider extends ContentProvider {

    public static final String DATABASE_NAME = "EmailProvider.db";
    public static final String BODY_DATABASE_NAME = "EmailProviderBody.db";

    /** The table of each path, by its match code; the code plus one is the path with an id. */
    private static final String[] TABLES = new String[] {
            "Account", "HostAuth", "Mailbox", "Message", "Message", "Attachment", "Body",
            "Conversation", "Conversation"
    };
    private static final String[] PATHS = new String[] {
            "account", "hostauth", "mailbox", "message", "syncedMessage", "attachment", "body",
            "conversation", "conversationByFolder"
    };
    private static final int BODY = codeOf("body");
    private static final int CONVERSATION_BY_FOLDER = codeOf("conversationByFolder");

    /** Conversations with their messages, one row per conversation. */
    private static final String CONVERSATION_JOIN_MESSAGE =
            "Conversation JOIN Message ON Message.conversationId = Conversation._id";

    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        for (int i = 0; i < PATHS.length; i++) {
            sURIMatcher.addURI(EmailContent.AUTHORITY, PATHS[i], i * 2);
            sURIMatcher.addURI(EmailContent.AUTHORITY, PATHS[i] + "/#", i * 2 + 1);
        }
    }

    private static int codeOf(String path) {
        return Arrays.asList(PATHS).indexOf(path) * 2;
    }

    private SQLiteDatabase mDatabase;
    private SQLiteDatabase mBodyDatabase;

    @Override
    public boolean onCreate() {
        return true;
    }

    public synchronized SQLiteDatabase getDatabase(Context context) {
        if (mDatabase == null) {
            mDatabase = new DBHelper.DatabaseHelper(context, DATABASE_NAME).getWritableDatabase();
        }
        return mDatabase;
    }

    private synchronized SQLiteDatabase getBodyDatabase(Context context) {
        if (mBodyDatabase == null) {
            mBodyDatabase = new DBHelper.BodyDatabaseHelper(context, BODY_DATABASE_NAME)
                    .getWritableDatabase();
        }
        return mBodyDatabase;
    }

    private int match(Uri uri) {
        int match = sURIMatcher.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    private SQLiteDatabase getDatabaseFor(int match) {
        return match / 2 * 2 == BODY ? getBodyDatabase(getContext()) : getDatabase(getContext());
    }

    /** The selection, limited to the row whose id ends the URI when it has one. */
    private static String whereWithId(int match, Uri uri, String selection) {
        if (match % 2 == 0) {
            return selection;
        }
        String where = "_id=" + ContentUris.parseId(uri);
        return TextUtils.isEmpty(selection) ? where : where + " AND (" + selection + ")";
    }

    private void notifyChange(Uri uri) {
        getContext().getContentResolver().notifyChange(uri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        int match = match(uri);
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String groupBy = null;
        if (match == CONVERSATION_BY_FOLDER) {
            builder.setTables(CONVERSATION_JOIN_MESSAGE);
            groupBy = "Conversation._id";
        } else {
            builder.setTables(TABLES[match / 2]);
        }
        Cursor c = builder.query(getDatabaseFor(match), projection,
                whereWithId(match, uri, selection), selectionArgs, groupBy, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), EmailContent.CONTENT_URI);
        return c;
    }

    private static boolean isMessage(int match) {
        return "Message".equals(TABLES[match / 2]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = match(uri);
        if (isMessage(match)) {
            // the message joins the conversation of a message that it answers or cites, or
            // starts one; its conversationId is put into the values
            new EmailProviderConversationHelper(getContext(), this).handleNewMessage(values);
        }
        long id = getDatabaseFor(match).insertOrThrow(TABLES[match / 2], null, values);
        Uri result = ContentUris.withAppendedId(uri, id);
        notifyChange(result);
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int match = match(uri);
        int count = getDatabaseFor(match).update(TABLES[match / 2], values,
                whereWithId(match, uri, selection), selectionArgs);
        notifyChange(uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = match(uri);
        String where = whereWithId(match, uri, selection);
        List<Long> conversations = new ArrayList<Long>();
        if (isMessage(match)) {
            Cursor c = getDatabase(getContext()).query(true, "Message",
                    new String[] {"conversationId"}, (where == null ? "" : "(" + where + ") AND ")
                    + "conversationId IN (SELECT _id FROM Conversation)", selectionArgs, null,
                    null, null, null);
            while (c.moveToNext()) {
                conversations.add(c.getLong(0));
            }
            c.close();
        }
        int count = getDatabaseFor(match).delete(TABLES[match / 2], where, selectionArgs);
        // the conversations of deleted messages are counted again, or dropped when empty
        for (long conversationId : conversations) {
            new EmailProviderConversationHelper(getContext(), this)
                    .removeMessageFromConversation(conversationId);
        }
        notifyChange(uri);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
