/*
 * Keeps the passcode-enabled checkbox and the stored passcode hash in step on a preference screen.
 * onStart looks up both preferences, attaches click listeners and turns the checkbox off when no
 * passcode is stored. Switching the flag on opens the passcode dialog preference so a code can be
 * set. Switching it off is caught by PasscodeEnabledClickHandler, which re-checks the box and asks
 * for the current passcode first. mIsConfirmingOff is shared between that handler and
 * onSharedPreferenceChanged so the re-check is not taken as a request to set a new passcode.
 */
package com.telriren.common.activity.infra;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceClickListener;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.telriren.common.R;
import com.telriren.common.log.EventLog;
import com.telriren.common.passcode.OnPasscodeChangedListener;
import com.telriren.common.preference.PasscodeDialogPreference;
import com.telriren.common.util.CompatUtil;
import com.telriren.common.util.SecurityUtil;
import com.telriren.common.view.PasscodeView;

/**
 * A Preference Activity that handles passcode state
 */
@SuppressLint("CommitPrefEdits")
public abstract class BasePreferenceWithPasscodeActivity extends BasePreferenceActivity {

  private PasscodeDialogPreference mPasscodePref;
  /**
   * Set just before the click handler re-checks the box; the next true value seen by
   * onSharedPreferenceChanged consumes and clears it.
   */
  private boolean mIsConfirmingOff = false; //This boolean is needed to patch a deficiency in how Android's Preference Framework works
  private CheckBoxPreference mPasscodeEnabledPref;

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the enabled flag is handled here; changes to the passcode value key fall through
    // untouched.
    if (getString(R.string.pref_key_passcode_enabled).equals(key)) {
      if (sharedPreferences.getBoolean(getString(R.string.pref_key_passcode_enabled), false)) {
        if (!mIsConfirmingOff) {
          //Show the passcode UI and wait for the user's input
          mPasscodePref.showDialog(null);
          mPasscodePref.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        } else {
          // This true value came from the handler's re-check, not from the user, so no dialog
          // opens; clearing the flag lets a later real enable show it again.
          mIsConfirmingOff = false;
        }
      } else {
        // Keeps the checkbox in step when the stored flag becomes false.
        mPasscodeEnabledPref.setChecked(false);
      }
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mPasscodePref = (PasscodeDialogPreference) getPreferenceManager().findPreference(getString(R.string.pref_key_passcode_value));
    mPasscodePref.setOnPreferenceClickListener(new OnPreferenceClickListener() {

      @Override
      public boolean onPreferenceClick(Preference preference) {
        mPasscodePref.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return false;
      }
    });
    // Both lookups are cast without checks, so the preference screen must declare these keys with
    // these preference types.
    mPasscodeEnabledPref = (CheckBoxPreference) getPreferenceManager().findPreference(getString(R.string.pref_key_passcode_enabled));
    mPasscodeEnabledPref.setOnPreferenceClickListener(new PasscodeEnabledClickHandler());

    //If passcode pref doesn't have a value, make sure the enabled flag is off
    if (TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(this).getString(getString(R.string.pref_key_passcode_value), ""))) {
      final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
      editor.putBoolean(getString(R.string.pref_key_passcode_enabled), false);
      mPasscodeEnabledPref.setChecked(false);

      CompatUtil.editorApply(editor);
    }
  }

  private class PasscodeEnabledClickHandler implements OnPreferenceClickListener {

    private String mPasscode = "";
    private PasscodeView mPasscodeValidateView;
    private TextView mValidateInstructions;
    private AlertDialog mDialog;

    @Override
    public boolean onPreferenceClick(Preference preference) {
      // If the box reads unchecked here, it is set back to checked and stays on until the current
      // passcode is entered.
      if (!mPasscodeEnabledPref.isChecked()) {
        mIsConfirmingOff = true;
        mPasscodeEnabledPref.setChecked(true);

        // A new view is inflated on each click, so the validate fields below always point at the
        // dialog currently shown.
        final View passcodeView = getLayoutInflater().inflate(R.layout.pref_layout_passcode, null);
        mPasscodeValidateView = (PasscodeView) passcodeView.findViewById(R.id.digit_container_validate);
        mValidateInstructions = (TextView) passcodeView.findViewById(R.id.instructions_validate);
        mPasscodeValidateView.setOnPasscodeChangedListener(mValidateListener);
        //Ask the user to confirm the passcode before disabling it
        final AlertDialog.Builder builder = new AlertDialog.Builder(BasePreferenceWithPasscodeActivity.this);
        builder.setMessage(getString(R.string.pref_settings_passcode_disable_title));
        builder.setView(passcodeView);
        builder.setPositiveButton(getString(R.string.cancel_button_text), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int id) {
            dialog.dismiss();
          }
        });
        mDialog = builder.show();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Returns true only when the confirm dialog was opened; otherwise false, leaving the click
        // to default handling.
        return true;
      }
      return false;
    }

    private final OnPasscodeChangedListener mValidateListener = new OnPasscodeChangedListener() {
      @SuppressLint("CommitPrefEdits")
      @Override
      public void onPasscodeChanged(String passcode) {
        // Empty strings are ignored, so no comparison runs until some input arrives.
        if (!"".equals(passcode)) {
          final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
          mPasscode = prefs.getString(getString(R.string.pref_key_passcode_value), "");
          // The stored value is a hash, so the typed digits are hashed with SecurityUtil before
          // comparing. A mismatch keeps the dialog open, shows the invalid message and clears the
          // entry for another try.
          if (!mPasscode.equals(SecurityUtil.getHashedPasscode(passcode))) {
            mValidateInstructions.setText(getString(R.string.dialog_pref_passcode_instructions_invalid));
            mPasscodeValidateView.clear();
          } else {
            final SharedPreferences.Editor editor = prefs.edit();
            // Unchecking clears the flag, and blanking the stored hash means onStart will also
            // find no passcode and keep the flag off.
            mPasscodeEnabledPref.setChecked(false);
            editor.putString(getString(R.string.pref_key_passcode_value), "");
            CompatUtil.editorApply(editor);
            EventLog.trackEvent(getString(R.string.flurry_event_passcode_status_off));
            mDialog.dismiss();
          }
        }
      }
    };
  }



}
