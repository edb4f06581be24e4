package com.zenlefen.email.activity.setup;

import android.app.Activity;

import com.android.emailcommon.provider.Account;

/**
 * The Exchange server settings of an account: the Exchange form of the manual setup screen,
 * {@link AccountSetupIOE}, on that account.
 */
public class AccountSetupExchange {

    public static void actionIncomingSettings(Activity fromActivity, int flowMode, Account account) {
        SetupData.init(flowMode, account);
        AccountSetupIOE.actionAccountSetupIOE(fromActivity, account);
    }
}
