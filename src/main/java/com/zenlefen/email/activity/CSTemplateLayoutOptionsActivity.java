/*
 * Lets the user pick one of the listed layouts and an animated or single image style for a chosen
 * template, then asks the quick-send service to build the message. The launcher passes the
 * template, start position, status and optional alternate text as extras, and onCreate reads them
 * before building the option rows and wiring the list, the switch and the Insert and Preview rows
 * to this activity. Insert or Preview calls requestQuickSent, whose callback either returns the
 * message through finishWithMessage or opens the preview screen, whose OK result also ends in
 * finishWithMessage. An expired auth token returns result -10; other failures are retried and then
 * reported by mQuickSentHandler.
 */
package com.zenlefen.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.zenlefen.email.Email;
import com.telriren.api.datamodel.QuicksendDatamodel;
import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.request.impl.QuickSendRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.utils.MySharedPreferences;

import java.util.ArrayList;

public class CSTemplateLayoutOptionsActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Request code this screen is started with; CSTemplatesActivity matches it in onActivityResult
     * to read the returned message and layout.
     */
    public static final int RequestCode = 104;
    /**
     * Status values passed in by the launcher and handed back unchanged in the result under
     * CSTemplatesActivity.STATUS.
     */
    public static final int  STATUS_NEW_LAYOUT= 0;
    public static final int STATUS_CHANGE_LAYOUT = 1;
    /**
     * Extra key for the built message, used both in this screen's result and in the preview
     * screen's result.
     */
    public static final String PREVIEW_MESSAGE="PreviewMessage";
    private Context mContext;
    /**
     * Index of the checked layout row; it starts as the launcher's default position and is updated
     * by SelectLayout, then returned as switchLayoutTypePosition.
     */
    private int mDefaultLayoutTypePosition;
    private ArrayList<CSTemplatesOptionItem> mOptionItemList = new ArrayList<CSTemplatesOptionItem>();
    private CSTemplatesOptionAdapter mTemplateOptionAdapter;
    private ListView mTemplateOptionsList;
    private Switch mAnimateOptionsSwitcher;
    private RelativeLayout mInsertOptionsLayout, mPreviewOptionsLayout;
    /**
     * Set only by SelectLayout, from the row index; finishWithMessage reads its val for the
     * result.
     */
    private QuickSendRequest.LayoutType mLayoutType;
    /**
     * ANIMATE from onCreate until the switch changes it.
     */
    private QuickSendRequest.ImageStyle mAnimaType;
    private ProgressDialog mProgressDialog;
    private TemplateDatamodel mTemplateDatamodel;
    /**
     * Count of retries for the current quick-send attempt; reset to zero on success and after the
     * failure alert.
     */
    private int mQuickSentReTime = 0;
    /**
     * Handler message code that shows the error alert; any other code, such as 0, only dismisses
     * the progress dialog.
     */
    private final int mQuickSentFail = 1;
    private final int mDefaultPosition = 0;
    private String mAlternateTemplateText;
    private int mStatus = STATUS_NEW_LAYOUT;

    /**
     * Created as a field, so it is bound to the main thread's looper and callbacks from the
     * request can reach the UI through it.
     */
    Handler mQuickSentHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Runs for every message, so the progress dialog goes away on any completion, success
            // or failure.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case mQuickSentFail:
                    new AlertDialog.Builder(mContext)
                            .setMessage(getString(R.string.cs_quick_sent_error))
                            .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            }).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps a row index to a layout type, for example position 2 gives SM_BOTTOM_IMG. An index
     * outside 0 to 4 leaves mLayoutType as it was but still stores the index.
     */
    private void SelectLayout(int position) {
        switch (position) {
            case 0:
                mLayoutType = QuickSendRequest.LayoutType.ORIG;
                break;
            case 1:
                mLayoutType = QuickSendRequest.LayoutType.SM_RIGHT_IMG;
                break;
            case 2:
                mLayoutType = QuickSendRequest.LayoutType.SM_BOTTOM_IMG;
                break;
            case 3:
                mLayoutType = QuickSendRequest.LayoutType.NO_IMAGE;
                break;
            case 4:
                mLayoutType = QuickSendRequest.LayoutType.NO_LINKS;
                break;
            default:
                break;
        }
        mDefaultLayoutTypePosition = position;
    }

    /**
     * Same as the five-argument form with no alternate template text.
     */
    public static void actionCSTemplatesOptionsActivity(Activity activity,
            TemplateDatamodel templateDatamodel, int defaultPosition, int status) {
        actionCSTemplatesOptionsActivity(activity, templateDatamodel, defaultPosition, status, null);
    }

    public static void actionCSTemplatesOptionsActivity(Activity activity,
            TemplateDatamodel templateDatamodel, int defaultPosition, int status, String alternateText) {
        // The extras use CSTemplatesActivity's keys because onCreate reads them back with the same
        // constants.
        Intent intent = new Intent(activity, CSTemplateLayoutOptionsActivity.class);
        intent.putExtra(CSTemplatesActivity.DEFAULT_POSITION, defaultPosition);
        intent.putExtra(CSTemplatesActivity.TEMPLATE_DATAMODEL, templateDatamodel);
        intent.putExtra(CSTemplatesActivity.STATUS, status);
        intent.putExtra(CSTemplatesActivity.ALTERNATE_TEMPLATE_TEXT, alternateText);
        // Started for a result so the caller gets the message, layout and status back under
        // RequestCode 104.
        activity.startActivityForResult(intent, RequestCode);
    }

    private void initActionBar() {
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
    }

    /**
     * Builds one row per string in the options array, pairing each with the icon at the same
     * index, so the array must not be longer than the five icons.
     */
    private void initOptionItem() {
        String[] options_list = getResources().getStringArray(R.array.cs_template_options_list);
        Integer[] icon_id_list = {
                R.drawable.cs_template_option1, R.drawable.cs_template_option2,
                R.drawable.cs_template_option3, R.drawable.cs_template_option4,
                R.drawable.cs_template_option5
        };

        for (int i = 0; i < options_list.length; i++) {
            CSTemplatesOptionItem item = new CSTemplatesOptionItem();
            item.text = options_list[i];
            // Only the row whose index equals the start position is checked; if none matches, no
            // row is checked and mLayoutType stays unset.
            item.check = (i == mDefaultLayoutTypePosition);
            item.iconID = icon_id_list[i];
            mOptionItemList.add(item);
            if (item.check) {
                // Keeps mLayoutType in step with the initially checked row, so Insert works
                // without the user touching the list.
                SelectLayout(i);
            }
        }
    }

    /**
     * Sends the template's vid, the user's email, name and phone and the current layout and image
     * style; isPreviewEvent decides whether the result opens the preview or ends this screen.
     */
    private void requestQuickSent(String myEmail, String myName, String myPhone, final boolean isPreviewEvent) {
        CSController.getInstance().requestQuickSent(
                Email.getInstance().mCsApi,
                mTemplateDatamodel.vid,
                myEmail,
                "",
                myName,
                myPhone,
                mLayoutType,
                mAnimaType,
                new RequestObserver<BaseRequest<?>>() {
                    @Override
                    public void onComplete(final BaseRequest<?> request) {
                        // A screen already finishing or destroyed ignores the reply, so it neither
                        // retries nor starts another screen.
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        // What 0 falls to the default case, so this only dismisses the progress
                        // dialog.
                        mQuickSentHandler.sendEmptyMessage(0);
                        if (request.getStatus() == RequestStatus.SUCCESS) {
                            mQuickSentReTime = 0;
                            QuicksendDatamodel quickSendDataModel = (QuicksendDatamodel) request
                                    .getDatamodel();

                            if (isPreviewEvent) {
                                String messageBody = quickSendDataModel.message;
                                CSTemplatesPreviewActivity.actionCSTemplatesPreviewActivity(
                                        CSTemplateLayoutOptionsActivity.this, messageBody, mAlternateTemplateText);
                            } else {
                                finishWithMessage(quickSendDataModel.message);
                            }
                        } else if (request.getStatus() == RequestStatus.FAILED
                                && request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
                            // -10 tells CSTemplatesActivity the auth token expired; it passes the
                            // same code on to its own caller.
                            setResult(-10);
                            finish();
                        } else {
                            // Failures other than an expired token retry while the counter is
                            // below five, and the counter rises after each retry is issued; at
                            // five the counter resets and the alert is shown.
                            if (mQuickSentReTime < 5) {
                                requestQuickSent(myEmail, myName, myPhone, isPreviewEvent);
                                mQuickSentReTime++;
                            } else {
                                mQuickSentReTime = 0;
                                mQuickSentHandler.sendEmptyMessage(mQuickSentFail);
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 105 is the request code of the preview screen
            if (requestCode == 105) {
                // The previewed message goes on with the chosen layout, as from Insert.
                String previewMessage = data.getStringExtra(PREVIEW_MESSAGE);
                // Ends the screen with the previewed message and the layout and style chosen here.
                finishWithMessage(previewMessage);
            }
        }
    }

    /** Hands the message back to CSTemplatesActivity with the chosen layout and animation. */
    private void finishWithMessage(String message) {
        // The layout is sent both as its row index and as the type's val, with the image style's
        // val and the unchanged status; CSTemplatesActivity reads these same extra names.
        Intent intent = new Intent();
        intent.putExtra(PREVIEW_MESSAGE, message);
        intent.putExtra("switchLayoutTypePosition", mDefaultLayoutTypePosition);
        intent.putExtra("switchLayoutType", mLayoutType.val);
        intent.putExtra("animationType", mAnimaType.val);
        intent.putExtra(CSTemplatesActivity.STATUS, mStatus);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checked means ANIMATE and unchecked means SINGLE.
        mAnimaType = (isChecked) ? QuickSendRequest.ImageStyle.ANIMATE : QuickSendRequest.ImageStyle.SINGLE;
    }

    @Override
    public void onClick(View view) {

        // The progress dialog is shown before branching, so each branch that does not send a
        // request must dismiss it.
        mProgressDialog = UiUtil.createSimpleProgressDialog(mContext, getString(R.string.loading));

        MySharedPreferences.init_SP_Instance(this, "TelriRenConfig");
        String myEmail = Registry.sAppState.getUsername();
        String myName = Registry.sAppState.getName();
        String myPhone = Registry.sAppState.getPhone();
        // An empty auth token stops the request in both branches: Insert returns -10 to the
        // caller, while Preview dismisses the progress and shows the login dialog.
        String authToken = Registry.sCsContext.getClient().getAuthToken();
        switch (view.getId()) {
            case R.id.insert_options_layout:
                if (TextUtils.isEmpty(authToken)) {
                    mProgressDialog.dismiss();
                    setResult(-10);
                    finish();
                } else {
                    // false ends the screen with the message; the Preview branch passes true to
                    // open the preview instead.
                    requestQuickSent(myEmail, myName, myPhone, false);
                }
                break;
            case R.id.preview_options_layout:
                if (TextUtils.isEmpty(authToken)) {
                    mProgressDialog.dismiss();
                    CSController.getInstance().showCSLoginDialog(CSTemplateLayoutOptionsActivity.this);
                } else {
                    requestQuickSent(myEmail, myName, myPhone, true);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cs_templates_options);
        mContext = this;
        // Position, template, status and alternate text come from the extras set in
        // actionCSTemplatesOptionsActivity; missing integers default to 0, which is
        // STATUS_NEW_LAYOUT.
        mDefaultLayoutTypePosition = getIntent().getIntExtra(CSTemplatesActivity.DEFAULT_POSITION, 0);
        mTemplateDatamodel = (TemplateDatamodel) getIntent().getSerializableExtra(
                CSTemplatesActivity.TEMPLATE_DATAMODEL);
        mStatus = getIntent().getIntExtra(CSTemplatesActivity.STATUS, 0);
        mAlternateTemplateText = getIntent().getStringExtra(CSTemplatesActivity.ALTERNATE_TEMPLATE_TEXT);

        mTemplateOptionsList = (ListView) findViewById(R.id.template_options_list);
        mAnimateOptionsSwitcher = (Switch) findViewById(R.id.animate_options_switcher);
        mInsertOptionsLayout = (RelativeLayout) findViewById(R.id.insert_options_layout);
        mPreviewOptionsLayout = (RelativeLayout) findViewById(R.id.preview_options_layout);

        initActionBar();
        // Must run before the adapter is created, since the adapter is given the filled
        // mOptionItemList.
        initOptionItem();

        mTemplateOptionAdapter = new CSTemplatesOptionAdapter(CSTemplateLayoutOptionsActivity.this,
                mOptionItemList);
        mTemplateOptionsList.setAdapter(mTemplateOptionAdapter);
        mTemplateOptionsList.setOnItemClickListener(this);
        mInsertOptionsLayout.setOnClickListener(this);
        mPreviewOptionsLayout.setOnClickListener(this);
        mAnimateOptionsSwitcher.setOnCheckedChangeListener(this);

        // Default image style; only the switch's listener changes it afterwards.
        mAnimaType = QuickSendRequest.ImageStyle.ANIMATE;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Single choice: the clicked row is checked and every other row is unchecked.
        for (int i = 0; i < mOptionItemList.size(); i++) {
            if (i == position) {
                mOptionItemList.get(i).check = true;
            } else {
                mOptionItemList.get(i).check = false;
            }
        }
        SelectLayout(position);
        // Redraws the list so the check marks follow the new selection.
        mTemplateOptionAdapter.notifyDataSetInvalidated();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes without setting a result, so the caller gets Activity's default
            // RESULT_CANCELED; every menu item is reported as handled.
            finish();
        }
        return true;
    }

}
