/*
 * Lets the user pick presentation decks, grouped by section, and hands a preview link back to the
 * activity that started it. The list loads from the local database cache first and then from the
 * network. A successful network reply replaces the cache, while a keyword in the search box
 * filters through the database instead. Each list update flattens the sections into mDeckList and
 * posts to mRefreshHandler, which closes the progress dialog and redraws. The Next action passes
 * the checked decks to CSPresentationsOptionsActivity and forwards its link result unchanged; an
 * expired auth token at either stage ends the screen with result code -10.
 */
package com.zenlefen.email.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.zenlefen.email.Email;
import com.telriren.api.context.TelrirenApi;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.provider.MyDBHelper;

import java.util.ArrayList;

public class CSPresentationsActivity extends Activity implements
        DialogInterface.OnCancelListener{

    /**
     * Created in onCreate and cleared by the first mRefreshHandler message; finish also dismisses
     * it if it is still set.
     */
    ProgressDialog mProgressDialog;
    
    /**
     * Message codes for mRefreshHandler; RequestCode is what actionCSPresentationsActivity passes
     * to startActivityForResult so the caller can match the result.
     */
    private final static int REFRESH_SUCCESS = 1;
    private final static int REFRESH_FAIL = 2;
    public final static int  RequestCode = 100;
    
    /**
     * Flattened rows shared by reference with mPresentAdapter: section header entries, each
     * followed by its decks. It is cleared and refilled in place and never reassigned, so the
     * adapter always sees the current rows.
     */
    ArrayList<DeckDatamodel> mDeckList = new ArrayList<DeckDatamodel>();
    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there. Every message first closes the progress dialog, so a failure also ends the loading
     * state.
     */
    Handler mRefreshHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            switch (msg.what) {
                case REFRESH_SUCCESS:
                    mPresentAdapter.notifyDataSetChanged();
                    break;
                case REFRESH_FAIL:
                    ShowAlertDialog(getString(R.string.cs_log_error));   
                    break;
            }
        }
    };
    
    /**
     * The OK button also finishes the activity, so a failed load leaves this screen rather than
     * showing an empty list.
     */
    private void ShowAlertDialog(String message){
        new AlertDialog.Builder(mContext)
        .setMessage(message)
        .setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }

    CSPresentationsAdapter mPresentAdapter;
    SectionsDatamodel mSectionsModel;
    SectionsDatamodel mSectionsModelCopy;
    Context mContext;
    ListView mCSPresentationList;
    EditText mEtSearch;
    private static Account mAccount;
    /**
     * Static, so the value set by actionCSPresentationsActivity is still there when Next opens the
     * options screen; a later call overwrites it for every instance.
     */
    private static String mServiceType;
    View mBtnCancel;

    /**
     * Starts this screen for a result under RequestCode and records the service type that
     * onOptionsItemSelected later forwards.
     */
    public static void actionCSPresentationsActivity(Activity activity, String ServiceType){
        activity.startActivityForResult(new Intent(activity,CSPresentationsActivity.class),RequestCode );
        mServiceType = ServiceType;
    }
    

    /**
     * Shows the cached list at once without rewriting the cache. mSectionsModelCopy keeps the
     * unfiltered model so that clearing the search can restore it. A SQLiteException creates the
     * presentations table and leaves the list empty until the network reply arrives.
     */
    private void getPresentationListFromDB() {
        try{
            mSectionsModel = MyDBHelper.queryCSPresentationsList(mContext);
            mSectionsModelCopy = mSectionsModel;
            refreshDBAndList(mSectionsModel, false);
        }catch(SQLiteException e){
            e.printStackTrace();
            MyDBHelper.createCSPresentationsTable(
                    MyDBHelper.getSQLiteDatabase(mContext));
        }
    }
    
    /**
     * The observer returns early once the activity is finishing or destroyed, so a late reply does
     * not touch a dead UI.
     */
    private void getPresentationListFromNet(final TelrirenApi csApi) {
        CSController.getInstance().requestPresentationList(
                csApi, new RequestObserver<BaseRequest<?>>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onComplete(BaseRequest<?> request) {
                        if (isFinishing() || isDestroyed()) {
                            return;
                        }
                        if (request.getStatus() == RequestStatus.SUCCESS) {
                            mSectionsModel = ((SectionsDatamodel) request.getDatamodel());
                            mSectionsModelCopy = mSectionsModel;
                            // While a keyword is typed, the new model is only stored, because
                            // showing it would replace the filtered results; clearing the search
                            // restores it from mSectionsModelCopy.
                            if(mEtSearch.getText().length()==0){
                                refreshDBAndList(mSectionsModel,true);
                            }
                        } else if (request.getStatus() == RequestStatus.FAILED
                                && request.getErrorType()==RequestError.Type.AUTH_TOKEN_EXPIRE) {
                            if (mProgressDialog != null) {
                                mProgressDialog.dismiss();
                                mProgressDialog = null;
                            }
                            // -10 tells the caller the auth token expired, and onActivityResult
                            // uses the same code to pass this signal up from the options screen.
                            setResult(-10);
                            finish();
                        }else{
                            // Retry up to five times before reporting the failure
                            if(PresentReTime<5){
                                // The first request plus five retries makes six requests in all:
                                // the sixth failure in a row finds the counter at 5, resets it and
                                // posts REFRESH_FAIL.
                                getPresentationListFromNet(csApi);
                                PresentReTime++;
                            }else{
                                PresentReTime = 0;
                                mRefreshHandler.sendEmptyMessage(REFRESH_FAIL);
                            }
                        }
                    }
                });
    }
   /**
    * Counts consecutive network failures and is reset only when a failure is reported, not on
    * success.
    */
   int PresentReTime = 0;
    /**
     * Loads the cache first so rows can show at once, then makes the network call that may replace
     * them.
     */
    private void getPresentations(){
        getPresentationListFromDB();
        getPresentationListFromNet(Email.getInstance().mCsApi);
    }

    private void initActionBar(){
        ActionBar mActionBar = getActionBar();
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(true);
    }

    @Override
    public void finish() {
        // Activity can finish by paths that bypass mRefreshHandler, such as the back arrow or a
        // forwarded result, so the dialog is closed here so it does not outlive the activity.
        if(mProgressDialog != null){
            mProgressDialog.dismiss();
        }
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the options screen's link, link name and download type unchanged to whoever
        // started this activity.
        if(resultCode == RESULT_OK && requestCode == CSPresentationsOptionsActivity.RequestCode){
            Intent intent = new Intent();
            intent.putExtra("link", data.getStringExtra("link"));
            intent.putExtra("linkName", data.getStringExtra("linkName"));
            intent.putExtra("downloadType", data.getSerializableExtra("downloadType"));
            setResult(RESULT_OK, intent);
            finish();
        }else if(requestCode == 1357){
            if(resultCode == RESULT_OK){
                getPresentations();
            }else{
                finish();
            }
        }else if(resultCode == -10){
            setResult(-10);
            finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finish();
    }

    /**
     * Flattens sections into rows: each section with decks adds a header entry whose vid is
     * CSPresentationsAdapter.TypeNameTitle, followed by its decks, and sections without decks are
     * skipped. For sections A with 2 decks, B with 0 and C with 1, the rows are A, a1, a2, C, c1.
     * With isDBRefresh, the cached table is cleared and rewritten from the model. A null or empty
     * model, or one that yields no rows, leaves mDeckList unchanged and posts nothing.
     */
    private void refreshDBAndList(SectionsDatamodel sectionsModel, boolean isDBRefresh){
        if(sectionsModel==null||sectionsModel.sections==null||sectionsModel.sections.length<=0){
            return;
        }
        ArrayList<DeckDatamodel> list = new ArrayList<DeckDatamodel>();
        for(int i = 0;i<sectionsModel.sections.length;i++){
            DeckDatamodel[] decks = sectionsModel.sections[i].decks;
            if(decks.length<=0){
                continue;
            }else{
                // Section header entry, marked by the title vid
                DeckDatamodel deck = new DeckDatamodel();
                deck.name = sectionsModel.sections[i].name;
                deck.vid = CSPresentationsAdapter.TypeNameTitle;
                list.add(deck);
                for(int j = 0; j<decks.length; j++){
                    list.add(decks[j]);
                }
                if(isDBRefresh){
                    try{
                        MyDBHelper.clearCSPresentationsList(mContext);
                        MyDBHelper.insertCSPresentationsList(mContext, sectionsModel);
                    }catch(SQLiteException e){
                        e.printStackTrace();
                        MyDBHelper.createCSPresentationsTable(
                                MyDBHelper.getSQLiteDatabase(mContext));
                    }
                }
            }
        }
        if(list.size()>0){
            mDeckList.clear();
            mDeckList.addAll(list);
            mRefreshHandler.sendEmptyMessage(REFRESH_SUCCESS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cs_presentations);
        mContext = this;
        initActionBar();
        mCSPresentationList = (ListView) findViewById(R.id.cs_presentation_list);
        mBtnCancel = findViewById(R.id.search_cancel);
        mEtSearch = (EditText) findViewById(R.id.present_list_search);
        mProgressDialog = UiUtil.createSimpleProgressDialog(mContext,
                getString(R.string.loading));

        // The adapter holds mDeckList itself, so later in-place changes need only
        // notifyDataSetChanged.
        mPresentAdapter = new CSPresentationsAdapter(this, mDeckList);
        mCSPresentationList.setAdapter(mPresentAdapter);
        mBtnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEtSearch.setText("");
            }
        });
        
        mEtSearch.addTextChangedListener(watcherListener);

        // With no auth token nothing loads here, and CSController shows its login dialog instead.
        if(TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken())){
            CSController.getInstance().showCSLoginDialog(this);
        }else{
            getPresentations();
        }
    }

    private final TextWatcher watcherListener = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable editable) {
            // Empty text restores the unfiltered model kept in mSectionsModelCopy.
            if(editable.length() == 0){
                mSectionsModel = mSectionsModelCopy;
            }else{
                mSectionsModel = MyDBHelper.queryCSPresentationsListFromKeyword
                        (mContext, editable.toString());
                // Clearing here matters because refreshDBAndList leaves the list untouched when
                // the keyword query finds nothing, and stale rows would otherwise stay on screen.
                mDeckList.clear();
                mPresentAdapter.notifyDataSetChanged();
            }
            refreshDBAndList(mSectionsModel, false);
            // The cancel button, which empties the field, shows only while there is text.
            mBtnCancel.setVisibility(TextUtils.isEmpty(editable)? View.GONE:View.VISIBLE);
        }
    }; 

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.actionbar_next_item, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId()==android.R.id.home){
            finish();
        }else if(item.getItemId() == R.id.action_next){
            // Selected decks in on-screen order; selections hidden by the current search are left
            // out.
            ArrayList<DeckDatamodel> list = mPresentAdapter.sortDeckList();
            if(list==null||list.size()<=0){
                Toast.makeText(mContext,
                        R.string.cs_select_present_null_error, Toast.LENGTH_LONG).show();
            }else{
                CSPresentationsOptionsActivity.actionCSPresentationsOptionsActivity(
                        this, list, mServiceType);
            }
        }
        // Returns true for every item, including items not handled above.
        return true;
    }
}
