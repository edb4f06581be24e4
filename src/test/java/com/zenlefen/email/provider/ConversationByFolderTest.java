package com.zenlefen.email.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;

import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.provider.ConversationDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationByFolderTest {

    private final ContentResolver mResolver =
            RuntimeEnvironment.getApplication().getContentResolver();

    private long insert(android.net.Uri uri, Object... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        return ContentUris.parseId(mResolver.insert(uri, values));
    }

    @Test
    public void twoMessagesOfOneThreadAreOneConversationOfTheirFolder() {
        long thread = insert(EmailContent.CONVERSATION_URI, "subject", "Plans", "accountId", 1,
                "latestTime", 2000);
        long other = insert(EmailContent.CONVERSATION_URI, "subject", "Lunch", "accountId", 1,
                "latestTime", 3000);
        insert(EmailContent.Message.CONTENT_URI, "subject", "Plans", "mailboxKey", 7,
                "accountKey", 1, "conversationId", thread, "messageId", "<a@mail.example>");
        final boolean[] notified = new boolean[1];
        mResolver.registerContentObserver(EmailContent.CONTENT_URI, true,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        notified[0] = true;
                    }
                });
        insert(EmailContent.Message.CONTENT_URI, "subject", "Re: Plans", "mailboxKey", 7,
                "accountKey", 1, "conversationId", thread, "inReplyTo", "<a@mail.example>");
        assertTrue(notified[0]);
        // the other conversation is in another folder
        insert(EmailContent.Message.CONTENT_URI, "subject", "Lunch", "mailboxKey", 8,
                "accountKey", 1, "conversationId", other);

        // the query of ConversationDataLoader
        Cursor c = mResolver.query(EmailContent.CONVERSATION_BY_FOLDER_CONTENT_URI,
                ConversationDBHelper.ALL_COLUMNS_JOINED,
                "Message.mailboxKey = 7 AND Conversation.accountId=1", null,
                "Conversation.latestTime desc");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals(thread, c.getLong(0));
        assertEquals("Plans", c.getString(1));
        assertEquals(7, c.getLong(10));
        c.close();
    }
}
