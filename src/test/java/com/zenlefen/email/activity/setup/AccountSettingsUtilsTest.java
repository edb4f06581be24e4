package com.zenlefen.email.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The bundled providers file and saving the account being set up.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsUtilsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void providerOfAKnownDomainIsExpandedForTheAddress() throws Exception {
        AccountSettingsUtils.Provider provider = AccountSettingsUtils.findProviderForDomain(mApp, "GMX.com");
        provider.expandTemplates("eve@gmx.com");
        assertEquals("imap+ssl+://imap.gmx.com:993", provider.incomingUri);
        assertEquals("smtp+tls+://mail.gmx.com:587", provider.outgoingUri);
        assertEquals("eve@gmx.com", provider.outgoingUsername);
        assertNull(AccountSettingsUtils.findProviderForDomain(mApp, "local.test"));
    }

    @Test
    public void commitInsertsThenUpdatesTheAccountAndItsServers() throws Exception {
        Account account = new Account();
        account.setEmailAddress("eve@local.test");
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(mApp), "imap://127.0.0.1:143");
        HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(mApp), "smtp://127.0.0.1:25");
        AccountSettingsUtils.commitSettings(mApp, account);

        account.setSenderName("Eve");
        account.mHostAuthRecv.setLogin("eve", "new-pw");
        AccountSettingsUtils.commitSettings(mApp, account);

        Account saved = Account.restoreAccountWithId(mApp, account.mId);
        assertEquals("Eve", saved.getSenderName());
        assertEquals("new-pw", saved.getOrCreateHostAuthRecv(mApp).mPassword);
        assertEquals(25, saved.getOrCreateHostAuthSend(mApp).mPort);
    }
}
