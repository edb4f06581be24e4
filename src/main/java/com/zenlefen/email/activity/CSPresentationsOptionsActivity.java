/*
 * Collects preview-link options for the decks chosen in CSPresentationsActivity, requests the link
 * and returns it to that activity. onCreate reads the selected decks from the intent, shows the
 * first deck's name and a default description, and keeps the deck vids for the request. The done
 * action reads option values from CSAdvancedOptionsFragment and passes them with the vids to
 * CSController.requestPreviewList. The observer first posts to mPresentationHandler to close the
 * progress dialog. It then returns the link, returns -10 on token expiry, or posts an error text
 * that the handler shows in an alert.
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
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlefen.email.Email;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.ErrorDatamodel;
import com.telriren.api.datamodel.PreviewLinkDatamodel;
import com.telriren.api.request.impl.PreviewLinkRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.log.EventLog;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;

import java.util.ArrayList;

public class CSPresentationsOptionsActivity extends Activity{

    /**
     * Intent extra keys shared by actionCSPresentationsOptionsActivity and onCreate.
     */
    private static final String SERVICE_TYPE = "serviceType";
    ProgressDialog mProgressDialog;
    public static final String EXTRA_DECK_LIST = "selectedDeckList";
    /**
     * Matched in CSPresentationsActivity.onActivityResult to forward this screen's result.
     */
    public final static int RequestCode = 101;
    
    CSAdvancedOptionsFragment mFragment;
    TextView mPresentationFileName;
    EditText mPresentListDescription;
    /**
     * Vids of the selected decks in the order received; they are sent as the deck list of the
     * preview request.
     */
    String[] mDeckVidArray;
    String mServiceType;
    /**
     * Handler codes: success only closes the progress dialog, while failure also shows the error
     * text.
     */
    final int mRequestSuccess = 1;
    final int mRequestFail = 2;

    public static void actionCSPresentationsOptionsActivity(Activity activity,
            ArrayList<DeckDatamodel> deckList, String ServiceType){
        Intent intent = new Intent(activity,CSPresentationsOptionsActivity.class);
        // The list travels as a Serializable extra, so the list and its DeckDatamodel elements
        // must be serializable.
        intent.putExtra(EXTRA_DECK_LIST, deckList);
        intent.putExtra(SERVICE_TYPE, ServiceType);
        activity.startActivityForResult(intent,RequestCode);
        
    }

    private void initActionBar() {
        ActionBar mActionBar = getActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_presentations_options);
        
        ArrayList<DeckDatamodel> deckList = (ArrayList<DeckDatamodel>) getIntent().
                getSerializableExtra(EXTRA_DECK_LIST);
        mServiceType = getIntent().getStringExtra(SERVICE_TYPE);
        initActionBar();
        mFragment = ((CSAdvancedOptionsFragment) getFragmentManager().
                findFragmentById(R.id.options_fragment));

        mPresentListDescription = (EditText) findViewById(R.id.present_list_description);
        mPresentationFileName = (TextView) findViewById(R.id.cs_filename);
        // Needs at least one deck; CSPresentationsActivity starts this screen only after checking
        // that its selection is not empty.
        mPresentationFileName.setText(deckList.get(0).name);
        mPresentListDescription.setText(getString(R.string.cs_presentation_displayname));

        mDeckVidArray = new String[deckList.size()];
        for(int i = 0; i < deckList.size(); i++){
            mDeckVidArray[i] = deckList.get(i).vid;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_next_item, menu);
        // Reuses the list screen's menu but relabels its item as done.
        menu.findItem(R.id.action_next).setTitle(R.string.done_action);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.action_next){
            // The keys read below (leadformVID, viewAlerts, expiration, allowFeedback,
            // dontAllowForwards, downloadType) must match the ones the fragment puts into this
            // Bundle.
            final Bundle previewOptions = mFragment.getOptionValues();
            mProgressDialog = UiUtil.createSimpleProgressDialog(this, getString(R.string.cs_creating_link));
            CSController.getInstance().requestPreviewList(Email.getInstance().mCsApi,
                    new RequestObserver<BaseRequest<?>>() {
                        @Override
                        public void onComplete(BaseRequest<?> request) {
                            // Sent before the status check so the progress dialog closes on every
                            // outcome; the handler does nothing else for this code.
                            mPresentationHandler.sendEmptyMessage(mRequestSuccess);
                            if (request.getStatus() == RequestStatus.SUCCESS) {
                                String link = ((PreviewLinkDatamodel)request.getDatamodel()).link;
                                Intent intent = new Intent();
                                intent.putExtra("link", link);
                                // The link name is the description field's current text, which is
                                // the default display name unless the user edited it.
                                intent.putExtra("linkName",mPresentListDescription.getText().toString());
                                intent.putExtra("downloadType", previewOptions.getSerializable("downloadType"));
                                EventLog.trackEvent(
                                        getString(R.string.flurry_event_add_presentation),
                                        "serviceType", mServiceType);
                                setResult(RESULT_OK, intent);
                                finish();
                            }else if (request.getStatus() == RequestStatus.FAILED
                            && request.getErrorType()==RequestError.Type.AUTH_TOKEN_EXPIRE) {
                                // -10 marks an expired auth token; CSPresentationsActivity passes
                                // it on to its own caller.
                                setResult(-10);
                                finish();
                            }else{
                                Message msg = new Message();
                                StringBuilder errors = new StringBuilder();
                                // The message starts with the error type, followed by one line per
                                // error entry in the returned model, so two entries give three
                                // lines.
                                errors.append("Request failed: ").append(
                                        request.getErrorType()).append("\n");
                                BaseDatamodel model = request.getDatamodel();
                                if (null != model.errors) {
                                    for (ErrorDatamodel error : model.errors) {
                                        errors.append(error.toString()).append("\n");
                                    }
                                }
                                msg.what = mRequestFail;
                                msg.obj = errors.toString();
                                mPresentationHandler.sendMessage(msg);
                            }
                        }
                        },
                    mDeckVidArray, previewOptions.getString("leadformVID"),
                    previewOptions.getBoolean("viewAlerts"), previewOptions.getInt("expiration"),
                    previewOptions.getBoolean("allowFeedback"),
                    previewOptions.getBoolean("dontAllowForwards"),
                    (PreviewLinkRequest.DownloadType)previewOptions.getSerializable("downloadType"));
        }
        return true;
    }

    Handler mPresentationHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            switch (msg.what) {
                case mRequestFail:
                    // A message without text falls back to the generic load-failure string.
                    if(msg.obj==null){
                        showAlertDialog(getString(R.string.cs_option_load_fail));
                    }else{
                        showAlertDialog(msg.obj.toString());
                    }
                    break;
            }
        }
    };

    /**
     * Unlike the list screen's alert, OK only closes the dialog, so the user stays on this screen
     * and can try again.
     */
    private void showAlertDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
