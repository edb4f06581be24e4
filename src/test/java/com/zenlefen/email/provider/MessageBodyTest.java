package com.zenlefen.email.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.android.emailcommon.provider.EmailContent;
import com.telriren.mail.provider.MessageBody;
import com.telriren.mail.provider.MyDBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessageBodyTest {

    @After
    public void forgetDatabases() {
        MyDBHelper.setInstance(null);
    }

    @Test
    public void bodySavedThroughTheProviderIsReadBackByMyDBHelper() {
        Context context = RuntimeEnvironment.getApplication();
        EmailContent.Body body = new EmailContent.Body();
        body.mMessageKey = 42;
        body.mTextContent = "See you at noon";
        body.mHtmlContent = "<p>See you at noon</p>";
        body.save(context);

        EmailContent.Body read = EmailContent.Body.restoreBodyWithMessageId(context, 42);
        assertEquals("<p>See you at noon</p>", read.mHtmlContent);

        // The body lives in the body database, which MyDBHelper reads on its own handle.
        MessageBody stored = MyDBHelper.queryMessageBody(context, 42);
        assertEquals("See you at noon", stored.getText_content());
        assertEquals("<p>See you at noon</p>", stored.getHtml_content());
    }
}
