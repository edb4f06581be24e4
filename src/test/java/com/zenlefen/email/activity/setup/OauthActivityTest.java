package com.zenlefen.email.activity.setup;

import static com.zenlefen.email.activity.setup.SetupJobs.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.emailcommon.provider.Account;
import com.telriren.mail.R;
import com.telriren.mail.activity.MailActivity;
import com.telriren.mail.gcm.GcmUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Google sign-in: an address whose lookup names Google signs in with the phone's Google account
 * (a setting of the local hosts); the account is saved for token sign-in, registered for push on
 * the API stand-in, and opens in the main mail screen once its folders came over XOAUTH2.
 */
@RunWith(RobolectricTestRunner.class)
public class OauthActivityTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void googleSignInSavesATokenAccountThatOpensInTheMainScreen() throws Exception {
        SetupJobs.startHosts();
        String email = "grace@gmail.test";
        Intent oauthScreen = nextStarted(SetupJobs.enterAddress(email));
        assertEquals(OauthActivity.class.getName(), oauthScreen.getComponent().getClassName());

        OauthActivity oauth = Robolectric.buildActivity(OauthActivity.class, oauthScreen).setup().get();
        // the phone's sign-in answers with its account
        Intent signIn = shadowOf(oauth).getNextStartedActivity();
        shadowOf(oauth).receiveResult(signIn, Activity.RESULT_OK, signIn);
        Intent profileScreen = nextStarted(oauth);
        assertEquals(AccountSetupProfile.class.getName(), profileScreen.getComponent().getClassName());
        long accountId = profileScreen.getLongExtra("ACCOUNT_ID", -1);
        Account account = Account.restoreAccountWithId(mApp, accountId);
        assertEquals("", account.getOrCreateHostAuthRecv(mApp).mPassword);
        assertFalse(TextUtils.isEmpty(mApp.getSharedPreferences("SeedMailConfig", Context.MODE_PRIVATE)
                .getString("gmailRefreshToken_" + email, "")));
        // pushed: registered on the API stand-in
        assertEquals(-1, account.mSyncInterval);
        assertFalse(TextUtils.isEmpty(GcmUtil.getRegistrationIdForEmail(mApp, email)));

        AccountSetupProfile profile = Robolectric.buildActivity(AccountSetupProfile.class, profileScreen).setup().get();
        profile.findViewById(R.id.done).performClick();
        AccountSetupBasics reopened = Robolectric.buildActivity(AccountSetupBasics.class, nextStarted(profile)).setup().get();
        Intent mainScreen = nextStarted(reopened);
        assertEquals(MailActivity.class.getName(), mainScreen.getComponent().getClassName());
        assertEquals(accountId, mainScreen.getLongExtra("ACCOUNT_ID", -1));
    }
}
