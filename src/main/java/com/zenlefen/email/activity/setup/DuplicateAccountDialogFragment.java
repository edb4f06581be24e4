package com.zenlefen.email.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.telriren.mail.R;

/**
 * Tells that an account with the same server and login already exists.
 */
public class DuplicateAccountDialogFragment extends DialogFragment {
    public static final String TAG = "DuplicateAccountDialogFragment";

    private static final String ARGS_NAME = "DuplicateAccountDialogFragment.Name";

    public static DuplicateAccountDialogFragment newInstance(String displayName) {
        DuplicateAccountDialogFragment fragment = new DuplicateAccountDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARGS_NAME, displayName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.account_duplicate_dlg_title)
                .setMessage(getString(R.string.account_duplicate_dlg_message_fmt, getArguments().getString(ARGS_NAME)))
                .setPositiveButton(R.string.okay_action, null)
                .create();
    }
}
