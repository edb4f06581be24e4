/*
 * Groups the column name constants for message rows in the nested MessageColumns interface; the
 * outer class has no fields or methods of its own.
 */
package com.telriren.mail.provider;

public class Message {

	/**
	 * Interface fields are implicitly public static final, so a class can implement MessageColumns
	 * to use these names unqualified, as MessageHeader does. ConversationDBHelper reads
	 * MAILBOX_KEY from here for its joined projection.
	 */
	public interface MessageColumns {
        /**
         * This is the same name Conversation uses for its key, which is why joined projections
         * qualify it by table.
         */
        public static final String ID = "_id";
        public static final String MAILBOX_KEY = "mailboxKey";
        public static final String ACCOUNT_KEY = "accountKey";
        public static final String SNIPPET = "snippet";
        public static final String DISPLAY_NAME = "displayName";
        public static final String TIMESTAMP = "timeStamp";

        public static final String SUBJECT = "subject";  
        public static final String FROM_LIST = "fromList";
        public static final String TO_LIST = "toList";
        public static final String CC_LIST = "ccList";
        public static final String BCC_LIST = "bccList";
        public static final String REPLY_TO_LIST = "replyToList";

        public static final String MEETING_INFO = "meetingInfo";
        public static final String PROTOCOL_SEARCH_INFO = "protocolSearchInfo";
        public static final String THREAD_TOPIC = "threadTopic";
        public static final String FLAG_ATTACHMENT = "flagAttachment"; // Indicates we have attachments
        public static final String FLAG_FAVORITE = "flagFavorite";
        public static final String FLAG_LOADED = "flagLoaded";
        public static final String FLAG_READ = "flagRead";
        public static final String FLAGS = "flags";
        public static final String CLIENT_ID = "clientId";
        public static final String MESSAGE_ID = "messageId";
    }

}
