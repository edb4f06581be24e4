package com.zenlefen.email.activity.setup;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.zenlefen.email.service.SeedMailInterface;
import com.telriren.mail.R;

/**
 * Checks the server settings of the account being set up ({@link SetupData#getAccount()}) without
 * a view of its own: mode bit 1 checks the incoming server, bit 2 the outgoing one. A dialog shows
 * while it checks. Success is reported at once and the dialog stays until the host calls
 * {@link #recoverAndDismissCheckingDialog()}; a failure shows the check's message, and the host
 * hears of it when the user has read it.
 */
public class AccountCheckSettingsFragment extends Fragment {

    public static final String TAG = "AccountCheckSettingsFragment";

    public static final int CHECK_SETTINGS_OK = 0;

    private static final String ARGS_MODE = "mode";

    private ProgressDialog mCheckingDialog;

    /**
     * What the screen that hosts the check (or its target fragment) hears.
     */
    public interface Callbacks {
        /**
         * CHECK_SETTINGS_OK, or another value when the check failed.
         */
        void onCheckSettingsComplete(int result);

        void onAutoDiscoverComplete(int result, HostAuth hostAuth);
    }

    public static AccountCheckSettingsFragment newInstance(int mode, Fragment parentFragment) {
        AccountCheckSettingsFragment fragment = new AccountCheckSettingsFragment();
        Bundle args = new Bundle();
        args.putInt(ARGS_MODE, mode);
        fragment.setArguments(args);
        if (parentFragment != null) {
            fragment.setTargetFragment(parentFragment, 0);
        }
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mCheckingDialog = new ProgressDialog(getActivity());
        mCheckingDialog.setMessage(getString(R.string.account_setup_check_settings_check_msg));
        mCheckingDialog.setCancelable(false);
        mCheckingDialog.show();

        Account account = SetupData.getAccount();
        SeedMailInterface checker = new SeedMailInterface();
        // The checker reports: what 0 when the settings are good, what 1 with the check's message
        checker.mCurrentCallback = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onCheckDone(msg);
            }
        };
        checker.new AccountCheckTask(getArguments().getInt(ARGS_MODE), account, account.mHostAuthRecv.mAddress,
                account.mHostAuthRecv.mPassword, getActivity().getApplicationContext())
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void onCheckDone(Message msg) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // the Message is recycled once this returns: its result is kept for the dialog's button
        final int result = msg.what;
        if (result == CHECK_SETTINGS_OK) {
            getCallbackTarget().onCheckSettingsComplete(CHECK_SETTINGS_OK);
            return;
        }
        recoverAndDismissCheckingDialog();
        new AlertDialog.Builder(activity)
                .setIconAttribute(android.R.attr.alertDialogIcon)
                .setTitle(R.string.account_setup_failed_dlg_title)
                .setMessage(msg.obj instanceof String ? (String) msg.obj
                        : getString(R.string.account_setup_failed_dlg_server_message))
                .setCancelable(false)
                .setPositiveButton(R.string.account_setup_failed_dlg_edit_details_action,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getCallbackTarget().onCheckSettingsComplete(result);
                            }
                        })
                .show();
    }

    private Callbacks getCallbackTarget() {
        Fragment target = getTargetFragment();
        return target instanceof Callbacks ? (Callbacks) target : (Callbacks) getActivity();
    }

    /**
     * Takes down the dialog that shows while the settings are checked.
     */
    public void recoverAndDismissCheckingDialog() {
        if (mCheckingDialog != null) {
            mCheckingDialog.dismiss();
            mCheckingDialog = null;
        }
    }
}
