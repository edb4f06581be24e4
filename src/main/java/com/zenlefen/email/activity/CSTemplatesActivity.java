/*
 * Shows the signed-in user's template list, filtered by the search box, and leads from a chosen
 * template to the layout options screen. onCreate shows a progress dialog, then either opens the
 * login dialog or loads the list; the list fills from the request callback or from a
 * DataUpdateEvent through the shared TemplateListModel, which the adapter observes. A click stores
 * the template and loads its info before opening CSTemplateLayoutOptionsActivity. When that screen
 * returns OK, this one passes the message, layout, image style, template and info back to its own
 * caller. Auth expiry is handed up as result -10, and repeated failures end in an alert that
 * closes the screen.
 */
package com.zenlefen.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenlefen.email.Email;
import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.datamodel.TemplateInfoDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.log.EventLog;
import com.telriren.common.util.UiUtil;
import com.telriren.connect.adapter.QuicksendTemplateListAdapter;
import com.telriren.connect.model.quicksend.TemplateListModel;
import com.telriren.mail.R;

import de.greenrobot.event.EventBus;

public class CSTemplatesActivity extends Activity implements DialogInterface.OnCancelListener {

    /**
     * Extra keys shared with CSTemplateLayoutOptionsActivity, which uses them both to read its
     * start data and in the result it returns.
     */
    public static final String DEFAULT_POSITION = "defaultPosition";
    public static final String TEMPLATE_DATAMODEL = "templateDatamodel";
    public static final String TEMPLATE_INFO_DATAMODEL = "TemplateInfoDatamodel";
    public static final String STATUS = "status";
    /**
     * Request code under which this screen's caller receives the chosen template and message.
     */
    public static final int RequestCode = 103;
    /**
     * Same string as CSTemplateLayoutOptionsActivity.PREVIEW_MESSAGE.
     */
    public static final String PREVIEW_MESSAGE = "PreviewMessage";
    public static final String ALTERNATE_TEMPLATE_TEXT = "alternateTemplateText";

    private ListView mCsTemplatesList;
    private EditText mEditSearch;
    private View mBtnCancel;
    /**
     * Set by the list click and needed by getTemplateInfoandGoOptions and by the result returned
     * to the caller.
     */
    private TemplateDatamodel mCurrentTemplateDatamodel;
    /**
     * Filled on a successful info request and passed back with the result.
     */
    private TemplateInfoDatamodel mInfoDatamodel;
    private QuicksendTemplateListAdapter mAdapter;
    /**
     * Holds the template owners and the search filter; the adapter observes it from onCreate until
     * onDestroy.
     */
    private final TemplateListModel mModel = new TemplateListModel();
    private ProgressDialog mProgressDialog;

    /**
     * Separate retry counters for the info request and the list request.
     */
    private int mTemplatesInfoReTime = 0;
    private int mTemplatesReTime = 0;
    /**
     * Handler message code that shows the load-error alert.
     */
    private final int mRefreshfail = 2;

    /**
     * Pressing OK closes the dialog and the activity, so a failure alert always ends this screen.
     */
    private void ShowAlertDialog(String alterInfo) {
        new AlertDialog.Builder(CSTemplatesActivity.this)
                .setMessage(alterInfo)
                .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        finish();
                    }
                }).show();
    }

    /**
     * Every message dismisses the progress dialog; only mRefreshfail also shows the alert.
     */
    private final Handler mRefreshDataHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case mRefreshfail:
                    ShowAlertDialog(getString(R.string.cs_log_error));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Started for a result under RequestCode 103.
     */
    public static void actionCSTemplatesActivity(Activity activity) {
        Intent intent = new Intent(activity, CSTemplatesActivity.class);
        activity.startActivityForResult(intent, RequestCode);
    }

    /**
     * Clears the field after dismissing, so repeated calls do nothing.
     */
    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Requires mCurrentTemplateDatamodel to be set by the list click. On success the progress
     * dialog stays up while the options screen opens, and onActivityResult dismisses it.
     */
    private void getTemplateInfoandGoOptions() {
        CSController.getInstance().requestTemplateInfo(
                mCurrentTemplateDatamodel.vid,
                Email.getInstance().mCsApi,
                new RequestObserver<BaseRequest<?>>() {
                    @Override
                    public void onComplete(final BaseRequest<?> request) {
                        // A screen that was left neither retries nor opens the options or the
                        // alert.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (request.getStatus() == RequestStatus.SUCCESS) {
                            mTemplatesInfoReTime = 0;
                            mInfoDatamodel = (TemplateInfoDatamodel) request.getDatamodel();
                            // Opens the options with the first layout row checked and the status
                            // of a new layout.
                            CSTemplateLayoutOptionsActivity.actionCSTemplatesOptionsActivity(CSTemplatesActivity.this,
                                    mCurrentTemplateDatamodel,
                                    0,
                                    CSTemplateLayoutOptionsActivity.STATUS_NEW_LAYOUT);
                        } else if (request.getStatus() == RequestStatus.FAILED
                                && request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
                            dismissProgress();
                            setResult(-10);
                            finish();
                        } else {
                            // Retries while the counter is below five and raises it after each
                            // retry is issued; at five it resets and the alert ends the screen.
                            if (mTemplatesInfoReTime < 5) {
                                getTemplateInfoandGoOptions();
                                mTemplatesInfoReTime++;
                            } else {
                                mTemplatesInfoReTime = 0;
                                mRefreshDataHandler.sendEmptyMessage(mRefreshfail);
                            }
                        }
                    };
                });
    }

    /**
     * Asks for the templates of the stored user name and fills mModel from the reply.
     */
    private void getTemplatesList() {
        String userName = Registry.sAppState.getUsername();
        CSController.getInstance().requestTemplateList(
                userName,
                Registry.sApi,
                new RequestObserver<BaseRequest<?>>() {
                    @Override
                    public void onComplete(final BaseRequest<?> request) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (request.getStatus() == RequestStatus.SUCCESS) {
                            final UserDatamodel _userDatamodel = (UserDatamodel) request.getDatamodel();
                            // The model update, progress dismissal and keyboard hiding run on the
                            // handler's main thread.
                            mRefreshDataHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mModel.setTemplateOwners(_userDatamodel.template_owners);
                                    dismissProgress();
                                    UiUtil.hideKeyboard(CSTemplatesActivity.this);
                                }
                            });
                        } else if (request.getStatus() == RequestStatus.FAILED
                                && request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
                            dismissProgress();
                            setResult(-10);
                            finish();
                        } else {
                            // Same retry pattern as the info request; a successful reply does not
                            // reset this counter.
                            if (mTemplatesReTime < 5) {
                                getTemplatesList();
                                mTemplatesReTime++;
                            } else {
                                mTemplatesReTime = 0;
                                mRefreshDataHandler.sendEmptyMessage(mRefreshfail);
                            }

                        }
                    }
                });
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /* Common Finish */
    @Override
    public void finish() {
        // Runs on every exit, so a progress dialog still showing is closed whichever path finishes
        // the screen.
        dismissProgress();
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning screen or login dialog clears the progress dialog before the result is
        // handled.
        dismissProgress();
        // Passes the options screen's message, layout index, layout type and image style straight
        // through and adds the stored template and info models; an index of 2 from the options
        // screen is returned as 2.
        if (resultCode == RESULT_OK && requestCode == CSTemplateLayoutOptionsActivity.RequestCode) {
            String previewMessage = data.getStringExtra(CSTemplateLayoutOptionsActivity.PREVIEW_MESSAGE);
            int position = data.getIntExtra("switchLayoutTypePosition", 0);
            String previewType = data.getStringExtra("switchLayoutType");
            String PreviewImageStyle = data.getStringExtra("animationType");
            Intent intent = new Intent();
            intent.putExtra(CSTemplateLayoutOptionsActivity.PREVIEW_MESSAGE, previewMessage);
            intent.putExtra("switchLayoutTypePosition", position);
            intent.putExtra(CSTemplatesActivity.TEMPLATE_DATAMODEL, mCurrentTemplateDatamodel);
            intent.putExtra(CSTemplatesActivity.TEMPLATE_INFO_DATAMODEL, mInfoDatamodel);
            intent.putExtra("switchLayoutType", previewType);
            intent.putExtra("animationType", PreviewImageStyle);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (resultCode == -10) {
            setResult(-10);
            finish();
        } else if (requestCode == 1357) {
            // Result of the login dialog
            if (resultCode == Activity.RESULT_OK) {
                // Login succeeded, so the list loads under a new progress dialog.
                mProgressDialog = UiUtil.createSimpleProgressDialog(this, getString(R.string.loading));
                getTemplatesList();
            } else {
                // Login not completed: the screen closes.
                finish();
            }
        }
    }

    /* Setup the list view click event for setting options */
    private final AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
            // Shown until the info request fails, the token expires or the options screen returns.
            mProgressDialog = UiUtil.createSimpleProgressDialog(CSTemplatesActivity.this,
                    getString(R.string.loading));
            mCurrentTemplateDatamodel = (TemplateDatamodel) mAdapter.getItem(position);
            // Records which template was picked, by its vid, before loading its info.
            EventLog.trackEvent(getString(R.string.flurry_event_add_template), "templateVID", mCurrentTemplateDatamodel.vid);
            getTemplateInfoandGoOptions();
        }
    };

    private final View.OnClickListener mCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Emptying the text triggers the watcher, which clears the filter and hides this
            // button.
            mEditSearch.setText("");
            UiUtil.hideKeyboard(CSTemplatesActivity.this);
        }
    };

    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(final CharSequence s, int start, int before, int count) {
            // Posting to the main looper applies the filter after the current text-change callback
            // returns.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    mModel.setFilter(s.toString());
                    // The cancel button shows only while there is search text.
                    mBtnCancel.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
                }
            });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_templates);
        UiUtil.hideKeyboard(this);
        mCsTemplatesList = (ListView) findViewById(R.id.cs_templates_list);
        mBtnCancel = findViewById(R.id.templates_cancel);
        mEditSearch = (EditText) findViewById(R.id.templates_list_search);

        initActionBar();
        // A list answered from the cache comes up to date with its background update.
        EventBus.getDefault().register(this);

        // Shown before the login check, so it covers both the login dialog and the first list
        // load.
        mProgressDialog = UiUtil.createSimpleProgressDialog(this, getString(R.string.loading));

        if (!CSController.getInstance().isCsLoggedIn()) {
            // The login result comes back in onActivityResult under request code 1357.
            CSController.getInstance().showCSLoginDialog(this);
        } else {
            getTemplatesList();
        }

        /* Setup the templates list */
        mAdapter = new QuicksendTemplateListAdapter(getLayoutInflater(), mModel);
        // Lets the adapter follow changes to the owners and the filter in mModel.
        mModel.addObserver(mAdapter);
        mEditSearch.addTextChangedListener(mTextWatcher);
        mCsTemplatesList.setAdapter(mAdapter);
        mBtnCancel.setOnClickListener(mCancelListener);
        mCsTemplatesList.setOnItemClickListener(mItemClickListener);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate so neither the bus nor the model keeps
        // calling into a destroyed screen.
        EventBus.getDefault().unregister(this);
        mModel.removeObserver(mAdapter);
        super.onDestroy();
    }

    /**
     * The cache's update of the template list; the pitch options' update of the same user carries
     * no template owners and is left.
     */
    public void onEventMainThread(DataUpdateEvent event) {
        // A reply for another data type, a failed one, or one without template owners leaves the
        // list as it is.
        if (event.isForAndSuccess(UserDatamodel.class)
                && ((UserDatamodel) event.getDatamodel()).template_owners != null) {
            mModel.setTemplateOwners(((UserDatamodel) event.getDatamodel()).template_owners);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result; every menu item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
