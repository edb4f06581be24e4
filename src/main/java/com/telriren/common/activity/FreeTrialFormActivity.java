/*
 * Collects a free-trial sign-up form from a logged-out user and submits it as a DoTrialRequest.
 * onCreate gathers every EditText that is a direct child of the container into mFormFields and
 * attaches one shared watcher to each. The watcher keeps the Done item enabled only while every
 * field is non-empty. Done validates just the email, shows a loading dialog and sends the request.
 * The outcome arrives as a DataUpdateEvent on the main thread while the activity is resumed, which
 * dismisses the dialog and either finishes with a toast or shows an error.
 */
package com.telriren.common.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.telriren.api.datamodel.DoTrialDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.request.impl.DoTrialRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.fragment.dialog.BasicDialog;
import com.telriren.common.fragment.dialog.LoadingDialog;
import com.telriren.common.log.CsLog;
import com.telriren.common.log.EventLog;
import com.telriren.common.util.UiUtil;

import de.greenrobot.event.EventBus;

public class FreeTrialFormActivity extends BaseSherlockFragmentActivity
        implements LoggedOutActivityMarker {

    /**
     * The tag is shared by show() and the lookup at the end of onCreate, so a loading dialog
     * restored after recreation can still be dismissed when the result comes in.
     */
    private static String FRAGTAG_LOAD_DIALOG = "load-dialog";

    private LoadingDialog mLoadingDialog;
    private EditText mEmailField;
    /**
     * Holds only the direct EditText children of the container, in layout order; fields nested
     * deeper in the layout are not included.
     */
    private EditText[] mFormFields;
    private MenuItem mDoneMenuItem;

    private final TextWatcher mWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable arg0) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Null until the options menu is created; onCreateOptionsMenu then sets the first
            // state itself.
            if (mDoneMenuItem != null) {
                mDoneMenuItem.setEnabled(doneEnabled());
            }
        }
    };

    /**
     * Returns false at the first empty field. With no fields at all the loop never runs and the
     * result is true.
     */
    private boolean doneEnabled() {
        for (EditText et : mFormFields) {
            if (TextUtils.isEmpty(et.getText())) {
                return false;
            }
        }

        return true;
    }

    private void handleDoneClicked() {
        // Every field is non-empty by the time Done is enabled, but only the email is checked
        // against a pattern here, so other fields are sent with whatever text they hold.
        if (validateFields()) {
            mLoadingDialog = LoadingDialog.newInstance(getString(R.string.dialog_msg_free_trial_loading));
            mLoadingDialog.show(getSupportFragmentManager(), FRAGTAG_LOAD_DIALOG);
            // The loading dialog is shown first, so the result handler has a dialog to dismiss.
            runDoTrialRequest();
        } else {
            BasicDialog dialog = BasicDialog.newInstance(getString(R.string.dialog_title_free_trial),
                                                         getString(R.string.dialog_msg_free_trial_error_email));
            dialog.show(getSupportFragmentManager(), "dialog");
            mEmailField.requestFocus();
        }
    }

    /**
     * Each field is routed to a request parameter by its view id, not by its position, so
     * reordering the layout does not change the mapping.
     */
    private void runDoTrialRequest() {
        String firstName = "";
        String lastName = "";
        String company = "";
        String title = "";
        String phoneNumber = "";
        String email = "";
        // Each value starts empty, so a parameter whose field is missing from mFormFields is sent
        // as an empty string.
        String repCount = "";

        for (EditText et : mFormFields) {
            final int id = et.getId();
            if (id == R.id.txt_first_name) {
                firstName = et.getText().toString();
            } else if (id == R.id.txt_last_name) {
                lastName = et.getText().toString();
            } else if (id == R.id.txt_company) {
                company = et.getText().toString();
            } else if (id == R.id.txt_title) {
                title = et.getText().toString();
            } else if (id == R.id.txt_phone_number) {
                phoneNumber = et.getText().toString();
            } else if (id == R.id.txt_email) {
                email = et.getText().toString();
            } else if (id == R.id.txt_rep_count) {
                repCount = et.getText().toString();
            } else {
                // A field with an id not listed above is logged at WARN level with its text, and
                // its value is not sent.
                CsLog.log(CsDebug.LogLevel.WARN, "FreeTrial",
                          "Edit text field not recognized with text: %s", et.getText()
                                                                            .toString());
            }
        }

        runRequest(new DoTrialRequest(firstName, lastName, company, title, phoneNumber, email,
                                      repCount));
    }

    private boolean validateFields() {
        boolean valid = UiUtil.EMAIL_ADDRESS_PATTERN.matcher(mEmailField.getText()).matches();

        return valid;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_free_trial_form);

        ViewGroup container =
                (ViewGroup) findViewById(R.id.container);

        mEmailField = (EditText) findViewById(R.id.txt_email);

        // Two passes over the children: the first counts EditTexts to size the array exactly, and
        // the second fills it. Example: five children of which three are EditTexts gives an array
        // of length 3.
        int numEts = 0;
        final int count = container.getChildCount();
        for (int index = 0; index < count; index++) {
            final View view = container.getChildAt(index);
            if (view instanceof EditText) {
                numEts++;
            }
        }

        mFormFields = new EditText[numEts];
        int listIndex = 0;
        for (int index = 0; index < count; index++) {
            final View view = container.getChildAt(index);
            if (view instanceof EditText) {
                mFormFields[listIndex] = (EditText) view;
                // All fields share the one watcher, so any edit re-evaluates every field through
                // doneEnabled.
                mFormFields[listIndex].addTextChangedListener(mWatcher);
                listIndex++;
            }
        }

        getActionBar().setTitle(R.string.free_trial_form_activity_title);
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Null on a fresh start; after recreation it finds the dialog still showing for a request
        // in flight.
        mLoadingDialog =
                (LoadingDialog) getSupportFragmentManager().findFragmentByTag(FRAGTAG_LOAD_DIALOG);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_done_only, menu);
        mDoneMenuItem = menu.findItem(R.id.menu_item_done);
        // Sets the first state from the current field contents, since the watcher only fires on
        // later edits.
        mDoneMenuItem.setEnabled(doneEnabled());
        return true;
    }

    @Override
    public void onDestroy() {
        // Removes the watcher from each field it was added to in onCreate.
        for (EditText et : mFormFields) {
            et.removeTextChangedListener(mWatcher);
        }
        super.onDestroy();
    }

    public void onEventMainThread(DataUpdateEvent event) {
        // Only results for DoTrialRequest are handled; other request updates on the bus are
        // ignored.
        if (event.isForRequest(DoTrialRequest.class)) {
            // getDialog() guards against a fragment that no longer has a live dialog, and
            // dismissAllowingStateLoss lets the dismissal go ahead after state has been saved.
            if (mLoadingDialog != null && mLoadingDialog.getDialog() != null) {
                mLoadingDialog.dismissAllowingStateLoss();
                mLoadingDialog = null;
            }
            DoTrialDatamodel dm = (DoTrialDatamodel) event.getDatamodel();
            if (event.getStatus() == RequestStatus.SUCCESS) {
                EventLog.trackEvent(getString(R.string.flurry_event_free_trial_submit));
                UiUtil.showToast(getString(R.string.toast_free_trial_submitted));
                finish();
            } else {
                // The message comes from the datamodel, with the generic free-trial message string
                // passed in as well.
                String message = UiUtil.getErrorMessageForDatamodel(dm, R.string.dialog_msg_free_trial_error_generic);
                BasicDialog errorDialog =
                        BasicDialog.newInstance(getString(R.string.dialog_title_free_trial),
                                                message);
                errorDialog.show(getSupportFragmentManager(), "dialog");

                EventLog.trackError(getString(R.string.flurry_error_free_trial_form_generic),
                                    message, getClass().getSimpleName());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            // Up navigation reports a cancelled result to the caller before closing.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        } else if (item.getItemId() == R.id.menu_item_done) {
            handleDoneClicked();
            return true;
        }

        // Other items return false here rather than going to the superclass.
        return false;
    }

    @Override
    protected void onPause() {
        // Pairs with registration in onResume, so the bus delivers events only while the activity
        // is resumed.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

}
