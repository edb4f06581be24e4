package com.telriren.common.passcode;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telriren.common.R;
import com.telriren.common.activity.PasscodeActivity;
import com.telriren.common.appstate.Registry;
import com.telriren.common.util.BackgroundStateTracker;
import com.telriren.common.util.CompatUtil;

/**
 * PasscodeManager. This handles all checking for whether we should be asking the user for the passcode upon resuming.
 *
 */
public class PasscodeManager implements BackgroundStateTracker.BackgroundStateListener {

    private final Context mContext;
    private final String mPrefKey;
    private final String mPrefKeyPasscodeValue;
    private final String mPrefTimestampKey;

    private final int mPasscodeTimeMs;
    private long mWentToBackgroundTimestamp;

    public PasscodeManager(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        mPrefKey = context.getResources().getString(R.string.pref_key_passcode_enabled);
        mPrefKeyPasscodeValue = context.getResources().getString(R.string.pref_key_passcode_value);
        mPrefTimestampKey = context.getResources().getString(R.string.pref_key_passcode_timestamp);

        mPasscodeTimeMs = context.getResources().getInteger(R.integer.passcode_time_ms);

        mWentToBackgroundTimestamp = prefs.getLong(mPrefTimestampKey, -1);
        mContext = context;
    }

    @SuppressLint("CommitPrefEdits")
    @Override
    public void onEnterBackground() {
        //Save the timestamp to preferences
        mWentToBackgroundTimestamp = System.currentTimeMillis();

        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putLong(mPrefTimestampKey, mWentToBackgroundTimestamp);
        CompatUtil.editorApply(editor);
    }

    @Override
    public void onEnterForeground() {
        if (Registry.sCurrentActivity == null || Registry.sCurrentActivity instanceof PasscodeActivity) {
            return;
        }
        //SplashActivity asks the main activity it opens at start-up for the passcode
        final Intent started = Registry.sCurrentActivity.getIntent();
        final boolean showPasscode = started.getBooleanExtra("show_passcode", false);
        started.removeExtra("show_passcode");
        //Check to see if we restored our timestamp, that means we went to the background and are coming back
        if (mWentToBackgroundTimestamp >= 0 || showPasscode) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            final boolean resetTriggered = showPasscode || mWentToBackgroundTimestamp + mPasscodeTimeMs < System.currentTimeMillis();

            //If the reset is triggered and they have a passcode set
            if (resetTriggered && prefs.getBoolean(mPrefKey, false) &&
                    !TextUtils.isEmpty(prefs.getString(mPrefKeyPasscodeValue, ""))) {
                final Intent intent = new Intent(Registry.sCurrentActivity, PasscodeActivity.class);
                Registry.sCurrentActivity.startActivity(intent);
            }
        }
    }
}
