/*
 * Blocks the app behind a stored passcode. It reads the saved value from the default shared
 * preferences and finishes at once when none is stored. Otherwise each code entered in the
 * PasscodeView is hashed and compared with the stored string. A match finishes the screen; a
 * non-empty mismatch shows the invalid label and clears the digits. Back is ignored and outside
 * touches do not finish, so only a matching code closes it.
 */
package com.telriren.common.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.telriren.common.R;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.log.EventLog;
import com.telriren.common.passcode.OnPasscodeChangedListener;
import com.telriren.common.util.CompatUtil;
import com.telriren.common.util.SecurityUtil;
import com.telriren.common.util.UiUtil;
import com.telriren.common.view.PasscodeView;

public class PasscodeActivity extends BaseSherlockFragmentActivity implements OnPasscodeChangedListener {

    private String mPasscode;
    private TextView mInvalidLabel;
    private PasscodeView mPasscodeView;

    @Override
    public void onBackPressed() {
        // Back is ignored while the passcode screen is shown.
        return;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // An empty default means "no passcode". A match needs this stored value to equal the
        // output of SecurityUtil.getHashedPasscode.
        mPasscode = prefs.getString(getString(R.string.pref_key_passcode_value), "");

        if (!"".equals(mPasscode)) {

            mInvalidLabel = (TextView) findViewById(R.id.invalid_label);
            mPasscodeView = (PasscodeView) findViewById(R.id.digit_container);
            mPasscodeView.setOnPasscodeChangedListener(this);

            if (getActionBar() != null)
                getActionBar().setTitle(R.string.passcode_activity_title);

            // With outside touches not finishing the activity, and back ignored, a correct code is
            // the only exit.
            CompatUtil.activitySetFinishOnTouchOutside(this, false);

        } else
            finish();

    }

    @Override
    public void onPasscodeChanged(String passcode) {

        String hashedPasscode = SecurityUtil.getHashedPasscode(passcode);

        if (hashedPasscode.equals(mPasscode)) {

            EventLog.trackEvent(getString(R.string.flurry_event_app_unlocked));

            UiUtil.hideKeyboard(this);
            finish();

        } else {

            // An empty entry is not counted as a wrong attempt, so it is neither logged nor
            // flagged.
            if (!TextUtils.isEmpty(passcode)) {
                EventLog.trackEvent(getString(R.string.flurry_event_passcode_incorrect));

                mInvalidLabel.setVisibility(View.VISIBLE);
                mPasscodeView.clear();
            }
        }

    }

}
