package com.zenlefen.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.Policy;
import com.telriren.mail.provider.SDSetupData;

/**
 * The state of the account setup wizard, shared by its screens. The flow mode, user name and
 * password are those of {@link SDSetupData} (same flow-mode numbers); the account being set up
 * and its policy are held here.
 */
public class SetupData {

    private static Account sAccount;
    private static Policy sPolicy;
    private static AccountAuthenticatorResponse sAccountAuthenticatorResponse;

    /**
     * Starts a setup in the given flow mode with a new, unsaved account.
     */
    public static void init(int flowMode) {
        init(flowMode, new Account());
    }

    /**
     * Starts a setup in the given flow mode on the given account, with no policy yet.
     */
    public static void init(int flowMode, Account account) {
        SDSetupData.getInstance().setFlowMode(flowMode);
        sAccount = account;
        sPolicy = null;
    }

    public static int getFlowMode() {
        return SDSetupData.getInstance().getFlowMode();
    }

    public static Account getAccount() {
        return sAccount;
    }

    public static void setAccount(Account account) {
        sAccount = account;
    }

    public static String getUsername() {
        return SDSetupData.getInstance().getUsername();
    }

    public static void setUsername(String username) {
        SDSetupData.getInstance().setUsername(username);
    }

    public static String getPassword() {
        return SDSetupData.getInstance().getPassword();
    }

    public static void setPassword(String password) {
        SDSetupData.getInstance().setPassword(password);
    }

    /** Not kept: the account being set up holds it (Account.setDefaultAccount). */
    public static void setDefault(boolean isDefault) {
    }

    public static Policy getPolicy() {
        return sPolicy;
    }

    public static void setPolicy(Policy policy) {
        sPolicy = policy;
    }

    /**
     * The check mode bits of the settings check: 1 incoming, 2 outgoing, 4 auto-discover. Not
     * kept: each settings check (AccountCheckTask) takes its mode as an argument.
     */
    public static void setCheckSettingsMode(int mode) {
    }

    public static AccountAuthenticatorResponse getAccountAuthenticatorResponse() {
        return sAccountAuthenticatorResponse;
    }

    public static void setAccountAuthenticatorResponse(AccountAuthenticatorResponse response) {
        sAccountAuthenticatorResponse = response;
    }
}
