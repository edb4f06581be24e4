package com.telriren.common.fragment.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A progress dialog with a message that the user can't cancel; its owner dismisses it.
 */
public class LoadingDialog extends DialogFragment {

    public static LoadingDialog newInstance(String msg) {
        LoadingDialog dlg = new LoadingDialog();
        Bundle args = new Bundle();
        args.putString(DialogFactory.ARGS_MESSAGE, msg);
        dlg.setArguments(args);
        dlg.setCancelable(false);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getArguments().getString(DialogFactory.ARGS_MESSAGE));
        return dialog;
    }
}
