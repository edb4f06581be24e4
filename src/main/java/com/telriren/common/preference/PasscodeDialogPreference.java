package com.telriren.common.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.telriren.common.R;
import com.telriren.common.log.EventLog;
import com.telriren.common.passcode.OnPasscodeChangedListener;
import com.telriren.common.util.CompatUtil;
import com.telriren.common.util.SecurityUtil;
import com.telriren.common.view.PasscodeView;

public class PasscodeDialogPreference extends DialogPreference {

    //View indexes
    private static int VIEW_SET_NEW = 1;

    //Preference keys
    private final String mPasscodePrefValueKey;
    private final String mPasscodePrefEnabledKey;

    //Local passcode
    private String mPasscode = "";

    //Dialog view components
    private TextView mValidateInstructions;
    private ViewSwitcher mSwitcher;
    private PasscodeView mPasscodeValidateView;
    private PasscodeView mPasscodeSetView;
    private Button mPositiveButton;

    //Validate listener
    private final OnPasscodeChangedListener mValidateListener = new OnPasscodeChangedListener() {

        @Override
        public void onPasscodeChanged(String passcode) {

            if (!"".equals(passcode)) {
                if (mPasscode.equals(SecurityUtil.getHashedPasscode(passcode))) {
                    mSwitcher.setDisplayedChild(VIEW_SET_NEW);
                    mPositiveButton.setVisibility(View.VISIBLE);
                } else {
                    mValidateInstructions.setText(getContext().getString(R.string.dialog_pref_passcode_instructions_invalid));
                    mPasscodeValidateView.clear();
                }
            }
        }
    };

    //Set listener
    private final OnPasscodeChangedListener mSetListener = new OnPasscodeChangedListener() {

        @Override
        public void onPasscodeChanged(String passcode) {
            setPositiveButtonState(passcode);
        }
    };

    /**
     * Instantiates a new passcode dialog preference.
     *
     * @param context The context to use for string lookups.
     * @param attrs The attribute set for the preference.
     */
    public PasscodeDialogPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        //Values are stored manually so the passcode can be hashed ourselves
        setPersistent(false);
        setDialogLayoutResource(R.layout.pref_layout_passcode);

        //Keys
        mPasscodePrefValueKey = getContext().getString(R.string.pref_key_passcode_value);
        mPasscodePrefEnabledKey = getContext().getString(R.string.pref_key_passcode_enabled);
    }

    /**
     * Sets the positive button state based on the passed value
     *
     * @param value Value to base the button off of
     */
    private void setPositiveButtonState(String value) {
        mPositiveButton.setEnabled(!TextUtils.isEmpty(value));
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);

        mSwitcher = (ViewSwitcher) view.findViewById(R.id.switcher);
        mValidateInstructions = (TextView) view.findViewById(R.id.instructions_validate);
        mPasscodeValidateView = (PasscodeView) view.findViewById(R.id.digit_container_validate);
        mPasscodeSetView = (PasscodeView) view.findViewById(R.id.digit_container_set);

        //Get the passcode
        mPasscode = getSharedPreferences().getString(mPasscodePrefValueKey, "");

        //If they don't have a passcode yet then skip validation and advance to entering in a new one
        if ("".equals(mPasscode) || mPasscode.length() < 4) {
            mSwitcher.setDisplayedChild(VIEW_SET_NEW);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        SharedPreferences.Editor editor = getEditor();

        //If they set a new value
        if (positiveResult) {
            //Get a hashed password
            String updatedPasscode = SecurityUtil.getHashedPasscode(mPasscodeSetView.getPasscode());

            editor.putString(mPasscodePrefValueKey, updatedPasscode);
            CompatUtil.editorApply(editor);

            //Record that the user has set a passcode
            EventLog.trackEvent(getContext().getString(R.string.flurry_event_passcode_status_on));
        } else {
            final String prefValue = getSharedPreferences().getString(mPasscodePrefValueKey, "");

            //If they canceled out, and never previously set a value, then turn it off
            if (prefValue.equals("")) {
                editor.putBoolean(mPasscodePrefEnabledKey, false);
                CompatUtil.editorApply(editor);
            }
        }
    }

    @Override
    public void showDialog(Bundle state) {
        super.showDialog(state);

        //Get the button
        mPositiveButton = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        mPositiveButton.setEnabled(false);

        //If we are validating only show the positive button for the set step
        if (mSwitcher.getCurrentView() == mPasscodeValidateView) {
            mPositiveButton.setVisibility(View.GONE);
        }

        //Set the dialog callbacks
        mPasscodeSetView.setOnPasscodeChangedListener(mSetListener);
        mPasscodeValidateView.setOnPasscodeChangedListener(mValidateListener);
    }
}
