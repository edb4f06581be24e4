package com.zenlefen.email.activity;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.provider.Mailbox;
import com.telriren.hosts.MailHost;
import com.zenlefen.email.activity.setup.SetupJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * Finding an account's inbox: a missing account is told, and a new account's inbox is found
 * once its folder list has come from the mail server.
 */
@RunWith(RobolectricTestRunner.class)
public class MailboxFinderTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final StringBuilder mFound = new StringBuilder();

    private final MailboxFinder.Callback mCallback = new MailboxFinder.Callback() {
        @Override
        public void onAccountNotFound() {
            mFound.append("no account");
        }

        @Override
        public void onAccountSecurityHold(long accountId) {
            mFound.append("held");
        }

        @Override
        public void onMailboxFound(long accountId, long mailboxId) {
            mFound.append(mailboxId);
        }

        @Override
        public void onMailboxNotFound(long accountId) {
            mFound.append("no mailbox");
        }
    };

    private String find(long accountId) throws Exception {
        new MailboxFinder(mApp, accountId, Mailbox.TYPE_INBOX, mCallback).startLookup();
        SetupJobs.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return mFound.length() > 0;
            }
        });
        return mFound.toString();
    }

    @Test
    public void missingAccountIsTold() throws Exception {
        SetupJobs.startHosts();
        assertEquals("no account", find(42));
    }

    @Test
    public void newAccountsInboxIsFoundAfterItsFoldersCome() throws Exception {
        MailHost mail = SetupJobs.startHosts().getMailHost();
        Account account = new Account();
        account.setEmailAddress("carol@local.test");
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mApp), "imap://" + mail.getHost() + ":" + mail.getImapPort());
        account.mHostAuthRecv.setLogin("carol@local.test", "carol-pw");
        account.save(mApp);
        String found = find(account.mId);
        assertEquals(String.valueOf(Mailbox.findMailboxOfType(mApp, account.mId, Mailbox.TYPE_INBOX)), found);
    }
}
