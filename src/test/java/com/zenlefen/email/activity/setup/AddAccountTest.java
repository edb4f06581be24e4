package com.zenlefen.email.activity.setup;

import static com.zenlefen.email.activity.setup.SetupJobs.nextStarted;
import static com.zenlefen.email.activity.setup.SetupJobs.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.telriren.hosts.MailHost;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.zenlefen.email.activity.LoginPassword;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

/**
 * Adding an account by its address: the lookup knows the domain, the password is checked against
 * the local mail server, and the new account opens in the main mail screen; a refused password
 * goes on to manual setup, with no account saved.
 */
@RunWith(RobolectricTestRunner.class)
public class AddAccountTest {

    private MailHost mMailHost;

    @Before
    public void setUp() throws Exception {
        mMailHost = SetupJobs.startHosts().getMailHost();
    }

    /** From the address screen to the password screen, with the password typed and sent. */
    private LoginPassword typePassword(String email, String password) throws Exception {
        Intent passwordScreen = nextStarted(SetupJobs.enterAddress(email));
        assertEquals(LoginPassword.class.getName(), passwordScreen.getComponent().getClassName());
        LoginPassword login = Robolectric.buildActivity(LoginPassword.class, passwordScreen).setup().get();
        ((TextView) login.findViewById(R.id.account_password)).setText(password);
        login.findViewById(R.id.done).performClick();
        return login;
    }

    @Test
    public void addressPasswordCheckProfileThenMainScreen() throws Exception {
        LoginPassword login = typePassword("alice@local.test", "alice-pw");
        Intent profileScreen = nextStarted(login);
        assertEquals(AccountSetupProfile.class.getName(), profileScreen.getComponent().getClassName());
        long accountId = profileScreen.getLongExtra("ACCOUNT_ID", -1);
        Account account = Account.restoreAccountWithId(RuntimeEnvironment.getApplication(), accountId);
        assertEquals("alice@local.test", account.mEmailAddress);
        assertEquals(mMailHost.getImapPort(), account.getOrCreateHostAuthRecv(login).mPort);
        assertEquals(0, account.mFlags & (Account.FLAGS_INCOMPLETE | Account.FLAGS_SECURITY_HOLD));

        Intent mainScreen = SetupJobs.finishProfile(profileScreen, "Alice");
        assertEquals("Alice", Account.restoreAccountWithId(login, accountId).getSenderName());
        assertEquals(MailActivity.class.getName(), mainScreen.getComponent().getClassName());
        assertEquals(accountId, mainScreen.getLongExtra("ACCOUNT_ID", -1));
    }

    @Test
    public void wrongPasswordIsRefusedAndEditDetailsGoesToManualSetup() throws Exception {
        LoginPassword login = typePassword("bob@local.test", "not-bobs");
        final String failed = RuntimeEnvironment.getApplication().getString(R.string.account_setup_failed_dlg_title);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                return dialog != null && failed.equals(shadowOf(dialog).getTitle().toString());
            }
        });
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.startsWith(RuntimeEnvironment.getApplication()
                .getString(R.string.account_setup_failed_dlg_auth_message)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent manual = nextStarted(login);
        assertEquals(AccountSetupIOE.class.getName(), manual.getComponent().getClassName());
        assertEquals(0, EmailContent.count(RuntimeEnvironment.getApplication(), Account.CONTENT_URI));
    }
}
