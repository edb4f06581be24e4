package com.telriren.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telriren.Util.Util;
import com.telriren.common.R;
import com.telriren.common.appstate.Registry;
import com.telriren.common.dao.greendao.generated.DaoMaster;
import com.telriren.common.eventbus.event.LogoutCompletedEvent;

import de.greenrobot.event.EventBus;

/**
 * Ends the service login on this device alone: the stored login, the passcode and the local cache
 * are dropped, and the main screen (which works logged out) is shown in place of the activity.
 * Mirrors the logout that UserInfoBroadcastReceiver does for a sister app.
 */
public class LogoutCompleter {

    private final Activity mActivity;

    /**
     * @param activity the activity to replace; null when none is shown, and then nothing is opened.
     */
    public LogoutCompleter(Activity activity) {
        mActivity = activity;
    }

    /**
     * Runs from AppState while it holds its lock, so it only writes the login and never reads it.
     */
    public void completeLocalLogout() {
        Registry.sCsContext.getClient().setLoginDatamodel(null);

        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(Registry.sApp).edit();
        editor.putBoolean(Registry.sResources.getString(R.string.pref_key_passcode_enabled), false);
        editor.putString(Registry.sResources.getString(R.string.pref_key_passcode_value), "");
        CompatUtil.editorApply(editor);

        if (Registry.sDb != null) {
            DaoMaster.dropAllTables(Registry.sDb, true);
            DaoMaster.createAllTables(Registry.sDb, true);
        }
        if (Registry.sGreenDaoSession != null) {
            Registry.sGreenDaoSession.clear();
        }

        EventBus.getDefault().post(new LogoutCompletedEvent());

        if (mActivity != null) {
            Util.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(mActivity, Registry.sMainActivityClass);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                    if (!Registry.sMainActivityClass.isInstance(mActivity)) {
                        mActivity.finish();
                    }
                }
            });
        }
    }

    /**
     * The server refused the auth token: the user is told, then logged out here.
     */
    public static void handleExpiredTokenEvent(Activity activity) {
        UiUtil.showToast(Registry.sResources.getString(R.string.toast_session_expired));
        new LogoutCompleter(activity).completeLocalLogout();
    }

    /**
     * The stored token can't be decrypted (e.g. the key changed): logged out here, no server call.
     */
    public static void handleDecryptedTokenException(Activity activity) {
        new LogoutCompleter(activity).completeLocalLogout();
    }
}
