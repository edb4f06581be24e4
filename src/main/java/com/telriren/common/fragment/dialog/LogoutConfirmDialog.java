package com.telriren.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.telriren.common.eventbus.event.LogoutConfirmedEvent;

import de.greenrobot.event.EventBus;

/**
 * Asks whether to log out; a yes posts LogoutConfirmedEvent.
 */
public class LogoutConfirmDialog extends BasicDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.getBaseBuilder(this, getActivity())
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EventBus.getDefault().post(new LogoutConfirmedEvent());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
