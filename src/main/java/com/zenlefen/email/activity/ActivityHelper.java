package com.zenlefen.email.activity;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.view.WindowManager;

import com.zenlefen.email.activity.setup.AccountSecurity;

/**
 * Helpers that several screens share.
 */
public class ActivityHelper {

    /**
     * In a debuggable build the screen stays on while the activity shows.
     */
    public static void debugSetWindowFlags(Activity activity) {
        if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * The account is held until its security policies are accepted: asks the user to accept
     * them.
     */
    public static void showSecurityHoldDialog(Activity callerContext, long accountId) {
        callerContext.startActivity(AccountSecurity.actionUpdateSecurityIntent(callerContext, accountId, true));
    }
}
