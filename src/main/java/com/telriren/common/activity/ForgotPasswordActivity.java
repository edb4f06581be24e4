/*
 * Lets a logged-out user request a password reset by entering an email address. A text watcher
 * enables the Done menu item only while the field holds text. Pressing Done checks the email
 * pattern and then either shows a loading dialog and starts a ForgotPasswordRequest, or shows an
 * error dialog. The result arrives as a DataUpdateEvent on the main thread, but only while the
 * activity is registered between onResume and onPause. That event dismisses the loading dialog,
 * then either finishes with a toast or shows the server's error message.
 */
package com.telriren.common.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.telriren.api.datamodel.ForgotPasswordDatamodel;
import com.telriren.api.request.impl.ForgotPasswordRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.fragment.dialog.BasicDialog;
import com.telriren.common.fragment.dialog.LoadingDialog;
import com.telriren.common.log.EventLog;
import com.telriren.common.util.UiUtil;

import de.greenrobot.event.EventBus;

public class ForgotPasswordActivity extends BaseSherlockFragmentActivity implements LoggedOutActivityMarker {

    /**
     * The tag is shared by show() and the lookup in onCreate, so a loading dialog the fragment
     * manager restores after recreation is found again and can still be dismissed when the result
     * arrives.
     */
    private static String FRAGTAG_LOAD_DIALOG = "load-dialog";

    private LoadingDialog mLoadingDialog;
    private EditText mEmailField;
    private MenuItem mDoneMenuItem;

    private final TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // Runs on every edit. mDoneMenuItem stays null until onCreateOptionsMenu runs, so early
        // edits are skipped, and that method sets the initial state itself.
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (mDoneMenuItem != null) {
                mDoneMenuItem.setEnabled(!TextUtils.isEmpty(mEmailField.getText()));
            }
        }
    };

    private void handleDoneClicked() {
        // A non-empty field can still fail here, because Done is enabled on any text but the
        // request is sent only for a full pattern match.
        if (validateFields()) {
            mLoadingDialog = LoadingDialog.newInstance(getString(R.string.dialog_msg_forgot_password_loading));
            mLoadingDialog.show(getSupportFragmentManager(), FRAGTAG_LOAD_DIALOG);
            // The loading dialog is shown before the request starts, so the event handler always
            // has a dialog to dismiss for this request.
            runRequest(new ForgotPasswordRequest(mEmailField.getText().toString()));
        } else {
            BasicDialog dialog = BasicDialog.newInstance(getString(R.string.dialog_title_forgot_password),
                                                         getString(R.string.dialog_msg_forgot_password_error_email));
            dialog.show(getSupportFragmentManager(), "dialog");
            // Moves focus back to the email field so the user can correct it right away.
            mEmailField.requestFocus();
        }
    }

    private boolean validateFields() {
        // matches() requires the whole text to fit the pattern, so surrounding spaces or extra
        // characters make it fail.
        boolean valid = UiUtil.EMAIL_ADDRESS_PATTERN.matcher(mEmailField.getText()).matches();

        return valid;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_forgot_password);

        mEmailField = (EditText) findViewById(R.id.txt_email);

        // Null on first launch; after a configuration change it picks up the dialog that was still
        // showing, so the pending result can dismiss it.
        mLoadingDialog =
                (LoadingDialog) getSupportFragmentManager().findFragmentByTag(FRAGTAG_LOAD_DIALOG);

        mEmailField.addTextChangedListener(mWatcher);

        getActionBar().setTitle(R.string.forgot_password_activity_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done_only, menu);
        mDoneMenuItem = menu.findItem(R.id.menu_item_done);
        // Matches the watcher's rule for the menu's first state, for example when the field
        // already holds restored text.
        mDoneMenuItem.setEnabled(!TextUtils.isEmpty(mEmailField.getText()));
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches the watcher added in onCreate before the activity goes away.
        mEmailField.removeTextChangedListener(mWatcher);
        super.onDestroy();
    }

    public void onEventMainThread(DataUpdateEvent event) {
        // The bus may deliver updates for other requests; only ForgotPasswordRequest results are
        // handled.
        if (event.isForRequest(ForgotPasswordRequest.class)) {
            // getDialog() is checked because the fragment may exist without a live dialog.
            // dismissAllowingStateLoss lets the dismissal go ahead even after state has been
            // saved.
            if (mLoadingDialog != null && mLoadingDialog.getDialog() != null) {
                mLoadingDialog.dismissAllowingStateLoss();
                mLoadingDialog = null;
            }
            ForgotPasswordDatamodel dm = (ForgotPasswordDatamodel) event.getDatamodel();
            if (event.getStatus() == RequestStatus.SUCCESS) {
                EventLog.trackEvent(getString(R.string.flurry_event_forgot_password_submit));
                UiUtil.showToast(getString(R.string.toast_forgot_password_submitted));
                finish();
            } else {
                // On failure the message comes from the returned datamodel and is both shown and
                // logged as an error with this class name.
                String message = UiUtil.getErrorMessageForDatamodel(dm);
                BasicDialog errorDialog =
                        BasicDialog.newInstance(getString(R.string.dialog_title_forgot_password),
                                                message);
                errorDialog.show(getSupportFragmentManager(), "dialog");

                EventLog.trackError(getString(R.string.flurry_error_forgot_password_form_generic),
                                    message, getClass().getSimpleName());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_done) {
            handleDoneClicked();
            return true;
        }

        // The home item is not handled here, so up navigation is left to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Unregistering here and registering in onResume limits event delivery to the resumed
        // state.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

}
