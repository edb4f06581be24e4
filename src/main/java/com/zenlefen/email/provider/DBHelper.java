package com.zenlefen.email.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telriren.mail.provider.ConversationDBHelper;

/**
 * Creates the mail database (EmailProvider.db) and the body database (EmailProviderBody.db) that
 * EmailProvider serves and MyDBHelper reads directly.
 */
public class DBHelper {

    public static final int DATABASE_VERSION = 1;
    public static final int BODY_DATABASE_VERSION = 1;

    public static String createIndex(String table, String column) {
        return "create index if not exists " + table.toLowerCase() + "_" + column + " on " + table
                + " (" + column + ");";
    }

    static void createAccountTable(SQLiteDatabase db) {
        db.execSQL("create table Account (_id integer primary key autoincrement, "
                + "displayName text, emailAddress text, syncLookback integer, "
                + "syncInterval integer, hostAuthKeyRecv integer, hostAuthKeySend integer, "
                + "flags integer, isDefault integer, compatibilityUuid text, senderName text, "
                + "ringtoneUri text, protocolVersion text, signature text);");
    }

    static void createHostAuthTable(SQLiteDatabase db) {
        db.execSQL("create table HostAuth (_id integer primary key autoincrement, "
                + "protocol text, address text, port integer, flags integer, login text, "
                + "password text, domain text, accountKey integer);");
    }

    static void createMailboxTable(SQLiteDatabase db) {
        db.execSQL("create table Mailbox (_id integer primary key autoincrement, "
                + "displayName text, serverId text, parentServerId text, parentKey integer, "
                + "accountKey integer, type integer, flagVisible integer default 1, "
                + "flags integer, lastSeenMessageKey integer);");
    }

    static void createMessageTable(SQLiteDatabase db) {
        db.execSQL("create table Message (_id integer primary key autoincrement, "
                + "syncServerId text, syncServerTimeStamp integer, displayName text, "
                + "timeStamp integer, subject text, flagRead integer, flagLoaded integer, "
                + "flagFavorite integer default 0, flagAttachment integer, flags integer, "
                + "messageId text, mailboxKey integer, accountKey integer, fromList text, "
                + "toList text, ccList text, bccList text, replyToList text, snippet text, "
                + "threadTopic text, conversationId integer, inReplyTo text, referencesId text);");
        db.execSQL(createIndex("Message", "mailboxKey"));
        db.execSQL(createIndex("Message", "conversationId"));
    }

    static void createAttachmentTable(SQLiteDatabase db) {
        db.execSQL("create table Attachment (_id integer primary key autoincrement, "
                + "fileName text, contentId text, contentUri text, messageKey integer, "
                + "flags integer, accountKey integer);");
    }

    /** The mail contacts; account_key 0 marks those imported from the phone. */
    static void createSdContactsTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder("create table SdContacts (_id integer primary key");
        for (String column : new String[] {"prefix", "lastName", "middleName", "firstName",
                "suffix", "fileAs", "nickName", "department", "title", "officeLocation",
                "companyName", "yomiFirstName", "yomiLastName", "yomiCompanyName", "manager_name",
                "assistant_name", "spouse", "birthday", "webpage", "notsBody",
                "mobile_telephone_number", "car_telephone_number", "radio_telephone_number",
                "pager_number", "assistant_telephone_number", "fax_home", "mms", "fax_work",
                "company_main", "home_city", "home_country", "home_code", "home_state",
                "home_street", "work_city", "work_country", "work_code", "work_state",
                "work_street", "other_city", "other_country", "other_code", "other_state",
                "other_street", "business_customerId", "business_governmentId",
                "business_accountName", "personal_anniversary", "children", "email1_address",
                "email1_displayName", "email2_address", "email2_displayName", "email3_address",
                "email3_displayName", "im1_address", "im2_address", "im3_address",
                "homePhones1_phone", "homePhones2_phone", "workPhones1_phone",
                "workPhones2_phone", "account_key", "picture"}) {
            sql.append(", ").append(column).append(" text");
        }
        for (String column : new String[] {"homePhones1_type", "homePhones2_type",
                "workPhones1_type", "workPhones2_type"}) {
            sql.append(", ").append(column).append(" integer");
        }
        db.execSQL(sql.append(");").toString());
    }

    /** Maps each message id of an account to its conversation, so replies find it. */
    static void createMsgConvRelationTable(SQLiteDatabase db) {
        db.execSQL("create table MsgConvRelation (conversationId integer, messageId text, "
                + "accountKey integer, primary key (messageId, accountKey));");
        db.execSQL(createIndex("MsgConvRelation", "conversationId"));
    }

    static void createBodyTable(SQLiteDatabase db) {
        db.execSQL("create table Body (_id integer primary key autoincrement, "
                + "messageKey integer, htmlContent text, textContent text, htmlReply text, "
                + "textReply text, sourceMessageKey text, introText text, "
                + "quotedTextStartPos integer);");
        db.execSQL(createIndex("Body", "messageKey"));
    }

    public static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context, String name) {
            super(context, name, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createAccountTable(db);
            createHostAuthTable(db);
            createMailboxTable(db);
            createMessageTable(db);
            createAttachmentTable(db);
            createSdContactsTable(db);
            createMsgConvRelationTable(db);
            ConversationDBHelper.CreateConversationsTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static class BodyDatabaseHelper extends SQLiteOpenHelper {
        public BodyDatabaseHelper(Context context, String name) {
            super(context, name, null, BODY_DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            createBodyTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
