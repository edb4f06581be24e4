package com.zenlefen.email.activity;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.zenlefen.email.data.ThrottlingCursorLoader;

/**
 * The messages of one mailbox, such as the search results, for the search screen's list.
 */
public class MessagesAdapter {

	/** SearchActivity reads the columns by these positions. */
	private static final String[] PROJECTION = new String[] { "_id", "mailboxKey", "accountKey",
			"displayName", "subject", "timeStamp", "flagRead", "flagFavorite", "flagAttachment",
			"flags", "snippet", "fromList" };

	/** The mailbox's messages, newest first. */
	public static class MessagesCursorLoader extends ThrottlingCursorLoader {

		public MessagesCursorLoader(Context context, long accountId, long mailboxId) {
			super(context, EmailContent.Message.CONTENT_URI, PROJECTION,
					EmailContent.Message.buildMessageListSelection(context, accountId, mailboxId),
					null, "timeStamp DESC");
		}
	}
}
