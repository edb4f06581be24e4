package com.telriren.common.fragment.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message dialog with a title and an OK button. Build it with newInstance or through
 * DialogFactory, which set the arguments it reads.
 */
public class BasicDialog extends DialogFragment {

    public static BasicDialog newInstance(String title, String msg) {
        return DialogFactory.getBasic(null, title, msg);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.getBaseBuilder(this, getActivity())
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
