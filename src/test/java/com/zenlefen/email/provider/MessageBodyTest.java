package com.zenlefen.email.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.android.emailcommon.provider.EmailContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageBodyTest {

    @Test
    public void bodyIsKeptInTheBodyDatabaseAndReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        EmailContent.Body body = new EmailContent.Body();
        body.mMessageKey = 42;
        body.mTextContent = "See you at noon";
        body.mHtmlContent = "<p>See you at noon</p>";
        body.save(context);

        EmailContent.Body read = EmailContent.Body.restoreBodyWithMessageId(context, 42);
        assertEquals("See you at noon", read.mTextContent);
        assertEquals("<p>See you at noon</p>", read.mHtmlContent);

        // MyDBHelper.queryMessageBody reads the Body table of this file
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                context.getDatabasePath(EmailProvider.BODY_DATABASE_NAME).getPath(), null, 0);
        Cursor c = db.rawQuery("select textContent from Body where messageKey=42", null);
        c.moveToFirst();
        assertEquals("See you at noon", c.getString(0));
        c.close();
        db.close();
    }
}
