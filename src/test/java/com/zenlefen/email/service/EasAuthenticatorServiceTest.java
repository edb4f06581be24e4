package com.zenlefen.email.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;
import com.zenlefen.email.activity.setup.AccountSetupBasics;
import com.zenlefen.email.activity.setup.SetupData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The account authenticator as the system's AccountManager calls it (through its binder): adding
 * an account from the system's settings starts setup, and the account that setup hands over
 * (MailService.setupAccountManagerAccount) becomes an Android account.
 */
@RunWith(RobolectricTestRunner.class)
public class EasAuthenticatorServiceTest {

    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<Bundle> mResults = new ArrayList<Bundle>();

    private final IAccountAuthenticatorResponse mResponse = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle result) {
            mResults.add(result);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
        }
    };

    @Test
    public void addAccountStartsSetupOrAddsTheAccountThatSetupMade() throws Exception {
        shadowOf(mApp).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(EasAuthenticatorServiceAlternate.class)
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        String type = mApp.getString(R.string.account_manager_type);

        authenticator.addAccount(mResponse, type, null, null, new Bundle());
        Intent setup = mResults.get(0).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(AccountSetupBasics.class.getName(), setup.getComponent().getClassName());
        Robolectric.buildActivity(AccountSetupBasics.class, setup).setup();
        assertEquals(1, SetupData.getFlowMode());
        assertNotNull(SetupData.getAccountAuthenticatorResponse());

        Account account = new Account();
        account.setEmailAddress("alice@local.test");
        account.getOrCreateHostAuthRecv(mApp).setLogin("alice@local.test", "alice-pw");
        MailService.setupAccountManagerAccount(mApp, account, true, false, false, null);
        authenticator.addAccount(mResponse, type, null, null,
                shadowOf(AccountManager.get(mApp)).getNextAddAccountOptions());
        android.accounts.Account[] added = AccountManager.get(mApp).getAccountsByType(type);
        assertEquals("alice@local.test", added[0].name);
        assertEquals("alice-pw", AccountManager.get(mApp).getPassword(added[0]));
    }
}
