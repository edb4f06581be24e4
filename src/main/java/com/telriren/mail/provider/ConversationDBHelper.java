/*
 * Defines the SQLite schema for conversation threading: table and column name constants,
 * projection arrays for queries, and private builders. Each builder assembles a create table
 * statement in a StringBuilder and runs it with execSQL. The public CreateConversationsTable runs
 * the builders for the Conversation and SpecialTemporarySentMessages tables. Every statement uses
 * create table if not exists, so an existing table and its rows are left as they are.
 */
package com.telriren.mail.provider;

import android.database.sqlite.SQLiteDatabase;

import com.zenlefen.email.provider.DBHelper;

public class ConversationDBHelper {

	/**
	 * Lists the Conversation columns in the order CreateConversationTable declares them, so a
	 * cursor built from this projection returns them at indexes 0 to 9 in this order.
	 */
	public static final String[] ALL_COLUMNS = new String[] {
			ConversationColumns.RECORD_ID,
			ConversationColumns.subject,
			ConversationColumns.snippet,
			ConversationColumns.latestTime,
			ConversationColumns.fromList,
			ConversationColumns.flagRead,
			ConversationColumns.flagFavorite,
			ConversationColumns.msgCount,
			ConversationColumns.accountId,
			ConversationColumns.flagAttachment
	};

	/**
	 * Leaves out messageId, which is part of the relation's primary key, so rows that differ only
	 * in messageId look identical under this projection.
	 */
	public static final String[] ALL_FOLDER_RELATION_COLUMNS = new String[] {
			ConversationFolderRelationColumns.folderRowId,
			ConversationFolderRelationColumns.conversationId,
			ConversationFolderRelationColumns.latestTime
	};

	/**
	 * Each column is prefixed with its table name because Message declares columns with the same
	 * names (_id, subject, snippet, fromList, flagRead, flagFavorite, flagAttachment); unqualified
	 * names would be ambiguous in a join of the two. The last entry adds the message's mailbox key
	 * to each conversation row.
	 */
	public static final String[] ALL_COLUMNS_JOINED = new String[] {
			"Conversation"+"."+ConversationColumns.RECORD_ID,
			"Conversation"+"."+ConversationColumns.subject,
			"Conversation"+"."+ConversationColumns.snippet,
			"Conversation"+"."+ConversationColumns.latestTime,
			"Conversation"+"."+ConversationColumns.fromList,
			"Conversation"+"."+ConversationColumns.flagRead,
			"Conversation"+"."+ConversationColumns.flagFavorite,
			"Conversation"+"."+ConversationColumns.msgCount,
			"Conversation"+"."+ConversationColumns.accountId,
			"Conversation"+"."+ConversationColumns.flagAttachment,
			"Message" +"."+ Message.MessageColumns.MAILBOX_KEY
	};

	public static final String TABLE_CONVERSATION = "Conversation";

	public class ConversationColumns {
        public static final String RECORD_ID = "_id";
        public static final String subject = "subject";
        public static final String snippet = "snippet";
        public static final String latestTime = "latestTime";
        public static final String fromList = "fromList";
        
        public static final String flagRead = "flagRead";
        public static final String flagFavorite = "flagFavorite";
        public static final String msgCount = "msgCount";
        public static final String accountId = "accountId";
        public static final String flagAttachment = "flagAttachment";
    }

	public static final String TABLE_CONVERSATION_FOLDER_RELATION = "ConversationFolderRelation";

	public class ConversationFolderRelationColumns {
        public static final String folderRowId = "folderRowId";
        public static final String conversationId = "conversationId";
        public static final String latestTime = "latestTime";
        public static final String messageId = "messageId";
    }
	
	public static final String TABLE_CONVERSATION_MSGRELATION = "ConversationMsgRelation";
	
	public class ConversationMsgRelationColumns {
        public static final String conversationId = "conversationId";
        public static final String messageId = "messageId";
    }

	private static void CreateConversationTable(SQLiteDatabase db){
		StringBuilder Query = new StringBuilder();

		Query.append("create table if not exists ").append(TABLE_CONVERSATION);
		Query.append(" (");

		// An integer primary key with autoincrement aliases SQLite's rowid and keeps ids of
		// deleted rows from being handed out again.
		Query.append(ConversationColumns.RECORD_ID).append(" integer primary key autoincrement, ");
		Query.append(ConversationColumns.subject).append(" text, ");
		Query.append(ConversationColumns.snippet).append(" text, ");
		// SQLite picks affinity from the declared type name. This one contains none of INT, CHAR,
		// CLOB, TEXT, BLOB, REAL, FLOA or DOUB, so the column gets NUMERIC affinity.
		Query.append(ConversationColumns.latestTime).append(" datatime, ");
		Query.append(ConversationColumns.fromList).append(" text, ");
		Query.append(ConversationColumns.flagRead).append(" integer, ");
		Query.append(ConversationColumns.flagFavorite).append(" integer, ");
		Query.append(ConversationColumns.msgCount).append(" integer, ");
		Query.append(ConversationColumns.accountId).append(" integer, ");
		Query.append(ConversationColumns.flagAttachment).append(" integer ");

		Query.append(");");
		
		db.execSQL(Query.toString());
		
		String[] indexes = new String[]
	    		{
			ConversationColumns.latestTime
	    	};
		// Indexes latestTime so ordering or filtering conversations by time can use an index. The
		// SQL text comes from DBHelper.createIndex.
		for (String index : indexes)
 			db.execSQL(DBHelper.createIndex(TABLE_CONVERSATION, index));
    }

	private static void CreateConversationFolderRelationColumns(SQLiteDatabase db){
		StringBuilder Query = new StringBuilder();

		Query.append("create table if not exists ").append(TABLE_CONVERSATION_FOLDER_RELATION);
		Query.append(" (");

		Query.append(ConversationFolderRelationColumns.conversationId).append(" integer, ");
		Query.append(ConversationFolderRelationColumns.folderRowId).append(" integer, ");
		Query.append(ConversationFolderRelationColumns.latestTime).append(" datatime, ");
		Query.append(ConversationFolderRelationColumns.messageId).append(" integer, ");
		// The composite key lets one conversation appear in one folder once per messageId;
		// inserting the same triple twice fails the constraint.
		Query.append("PRIMARY KEY").append(" ");
		Query.append("(").append(ConversationFolderRelationColumns.conversationId)
							.append(", ").append(ConversationFolderRelationColumns.folderRowId)
							.append(",").append(ConversationFolderRelationColumns.messageId)
							.append(")").append(");");

		db.execSQL(Query.toString());
		
		String[] indexes = new String[]
	    		{
				ConversationFolderRelationColumns.conversationId,
				ConversationFolderRelationColumns.folderRowId
	    	};
		// Adds separate indexes on conversationId and folderRowId so lookups by either column
		// alone can use an index.
		for (String index : indexes)
 			db.execSQL(DBHelper.createIndex(TABLE_CONVERSATION_FOLDER_RELATION, index));
    }
	
	private static void CreateConversationMsgRelationColumns(SQLiteDatabase db){
		StringBuilder Query = new StringBuilder();

		Query.append("create table if not exists ").append(TABLE_CONVERSATION_MSGRELATION);
		Query.append(" (");

		Query.append(ConversationMsgRelationColumns.conversationId).append(" integer, ");
		// messageId is text here and the key is the pair, so the same messageId may be linked to
		// several conversations but only once to each.
		Query.append(ConversationMsgRelationColumns.messageId).append(" text, ");
		Query.append("PRIMARY KEY").append(" ");
		Query.append("(").append(ConversationMsgRelationColumns.conversationId)
							.append(", ").append(ConversationMsgRelationColumns.messageId)
							.append(")").append(");");

		db.execSQL(Query.toString());
		
    }
	
	public static final String TABLE_SPECIAL_TEMPORARY_SENT_MSG = "SpecialTemporarySentMessages";

	public class SpecialTemporarySentMessagesColumns {
        public static final String messageId = "messageId";
        public static final String conversationId = "conversationId";
    }
	
	private static void CreateSpecialTemporarySentMessages(SQLiteDatabase db) {

		StringBuilder Query = new StringBuilder();
		Query.append("create table if not exists ").append(TABLE_SPECIAL_TEMPORARY_SENT_MSG);
		Query.append(" (");
		// messageId alone is the key, so each sent message maps to at most one conversation. A
		// second insert with the same messageId fails unless the caller replaces the row.
		Query.append(SpecialTemporarySentMessagesColumns.messageId).append(" text primary key not null, ");
		Query.append(SpecialTemporarySentMessagesColumns.conversationId).append(" integer");
		Query.append(");");
		
		db.execSQL(Query.toString());

	}

	public static void CreateConversationsTable(SQLiteDatabase db){
		CreateConversationTable(db);
		CreateSpecialTemporarySentMessages(db);
    }


}
