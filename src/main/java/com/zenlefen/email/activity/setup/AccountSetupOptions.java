package com.zenlefen.email.activity.setup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.emailcommon.provider.Account;

/**
 * The step after a successful check of an account's settings, without a view of its own: it saves
 * the account of {@link SetupData}, whose options its check set, and goes on to the profile.
 */
public class AccountSetupOptions extends AccountSetupActivity {

    public static void actionOptions(Activity fromActivity) {
        fromActivity.startActivity(new Intent(fromActivity, AccountSetupOptions.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Account account = SetupData.getAccount();
        account.mFlags &= ~(Account.FLAGS_INCOMPLETE | Account.FLAGS_SECURITY_HOLD);
        AccountSettingsUtils.commitSettings(this, account);
        AccountSetupProfile.actionAccountSetupProfile(this, account.mId, account.getEmailAddress(), 0);
        finish();
    }
}
