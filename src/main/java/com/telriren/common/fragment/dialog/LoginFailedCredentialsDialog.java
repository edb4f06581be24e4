package com.telriren.common.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.telriren.common.R;
import com.telriren.common.activity.ForgotPasswordActivity;

/**
 * Tells that the sign-in was refused for bad credentials, and offers the forgot-password form.
 */
public class LoginFailedCredentialsDialog extends BasicDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return DialogFactory.getBaseBuilder(this, getActivity())
                .setPositiveButton(android.R.string.ok, null)
                .setNeutralButton(R.string.dialog_btn_forgot_password, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(getActivity(), ForgotPasswordActivity.class));
                    }
                })
                .create();
    }
}
