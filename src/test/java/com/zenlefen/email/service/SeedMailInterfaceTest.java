package com.zenlefen.email.service;

import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.EditText;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.zenlefen.email.EngineTestSupport;
import com.zenlefen.email.activity.SeedMailTestLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import jakarta.mail.Folder;

/**
 * The check screen runs the check of the account typed into its form and tells its outcome;
 * a mail handed to SeedMailInterface is saved and sent through the account's server.
 */
@RunWith(RobolectricTestRunner.class)
public class SeedMailInterfaceTest extends EngineTestSupport {

    @Test
    public void checkScreenChecksTheTypedAccountAndTellsTheOutcome() throws Exception {
        Activity screen = Robolectric.buildActivity(SeedMailTestLogin.class).setup().get();
        ViewGroup form = (ViewGroup) screen.getWindow().getDecorView().findViewById(android.R.id.content);
        ViewGroup fields = (ViewGroup) form.getChildAt(0);
        // id, password, server, address, protocol: an Exchange server here, which the screen asks on 443
        String[] typed = {"dave@exchange.test", "dave-pw", "127.0.0.1", "dave@exchange.test", "eas"};
        for (int i = 0; i < typed.length; i++) {
            ((EditText) fields.getChildAt(i)).setText(typed[i]);
        }
        fields.getChildAt(typed.length).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        AlertDialog outcome = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(outcome).getMessage().toString();
        assertTrue(message, message.startsWith("FAILED: ") && !message.endsWith("null"));
    }

    @Test
    public void aMailIsSavedAndSentThroughTheAccountsServer() throws Exception {
        Account alice = addAccount("alice@local.test", "alice-pw");
        Activity compose = Robolectric.buildActivity(Activity.class).setup().get();
        final ArrayList<Integer> told = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                told.add(msg.what);
            }
        };
        SeedMailContentProvider.getInstant().sendMessage(alice.mId, compose, handler, "bob@local.test",
                null, null, "Setup check", "Hello Bob", null, false, false, null);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !told.isEmpty();
            }
        });
        assertEquals(10, (int) told.get(0));
        awaitWorker();
        Folder inbox = serverFolder("bob@local.test", "bob-pw", "INBOX");
        assertEquals("Setup check", inbox.getMessage(inbox.getMessageCount()).getSubject());
    }
}
