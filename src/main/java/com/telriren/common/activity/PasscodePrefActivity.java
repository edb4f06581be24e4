package com.telriren.common.activity;

import android.os.Bundle;

import com.telriren.common.R;
import com.telriren.common.activity.infra.BasePreferenceWithPasscodeActivity;

/**
 * Settings screen for the passcode: turning it on sets one, turning it off asks for it first.
 */
public class PasscodePrefActivity extends BasePreferenceWithPasscodeActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.passcode_settings_prefs);
    }

}
