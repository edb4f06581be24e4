/*
 * Collects an email address, checks it, looks up server settings for its domain and sends the user
 * on to the right next screen. onCreate reads a flow mode from the intent, or from the static
 * SetupData when the intent has none; some modes finish at once or open an existing account's
 * mailbox instead of showing the form. The Next button and the keyboard's Next action both run
 * sdonNext, which checks the account count and the address format, then onNext, which rejects
 * duplicates and fetches a JSON config on a background thread. That config picks OAuth, password
 * login, a provider note dialog that leads to finishAutoSetup, or manual setup via GoToIOE.
 * Results of fetchAndOpenEmail come back as EventBus events, so the activity registers in onCreate
 * and unregisters in onDestroy.
 */
package com.zenlefen.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.EmailContent;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Email;
import com.zenlefen.email.EmailAddressValidator;
import com.zenlefen.email.VendorPolicyLoader;
import com.zenlefen.email.activity.ActivityHelper;
import com.zenlefen.email.activity.LoginPassword;
import com.zenlefen.email.activity.UiUtilities;
import com.zenlefen.email.service.EmailServiceUtils;
import com.telriren.common.activity.DebugPrefActivity;
import com.telriren.mail.R;
import com.telriren.mail.activity.TourActivity;
import com.telriren.mail.helper.AccountsHelper;
import com.telriren.mail.helper.FetchAndOpenEvent;
import com.telriren.mail.helper.FindMailbox;
import com.telriren.mail.helper.FinishSetup;
import com.telriren.mail.helper.SecurityEvent;
import com.telriren.mail.helper.StartMail;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.Constants;
import com.telriren.mail.utils.GetInternetData;
import com.telriren.mail.utils.MySharedPreferences;
import com.telriren.mail.utils.MyToast;
import com.telriren.mail.utils.ServerConfigInfoJsonParser;
import com.telriren.mail.utils.Utils;
import com.flurry.android.FlurryAgent;
import com.google.common.annotations.VisibleForTesting;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Prompts the user for the email address and looks up the server settings for it.
 */
public class AccountSetupBasics extends AccountSetupActivity
implements View.OnClickListener {

    /**
     * Intent extra holding the flow mode. onCreate treats a missing value (-1) as "keep the mode
     * already in SetupData"; the static factories below send 0, 1 or 2.
     */
    public final static String EXTRA_FLOW_MODE = "FLOW_MODE";
    /**
     * Bundle key for mProvider. onSaveInstanceState writes it only when a provider is set, and
     * onCreate restores it only when the key is present.
     */
    private final static String STATE_KEY_PROVIDER =
            "AccountSetupBasics.provider";

    /**
     * Being false, it leaves the test-harness check as the only way forced creation (mode 4) can
     * go ahead.
     */
    private final static Boolean DEBUG_ALLOW_NON_TEST_HARNESS_CREATION = false;

    /**
     * Intent action that makes onCreate switch to forced creation. The four extras below must then
     * all be non-empty, or the activity logs an error and finishes.
     */
    private final static String ACTION_CREATE_ACCOUNT =
            "com.zenlefen.email.CREATE_ACCOUNT";
    private final static String EXTRA_CREATE_ACCOUNT_EMAIL = "EMAIL";
    private final static String EXTRA_CREATE_ACCOUNT_USER = "USER";
    private final static String EXTRA_CREATE_ACCOUNT_INCOMING = "INCOMING";
    private final static String EXTRA_CREATE_ACCOUNT_OUTGOING = "OUTGOING";

    /**
     * The default sync frequency for new email accounts, in minutes.
     * Positive integer means "check at this interval"
     */
    private final static int DEFAULT_ACCOUNT_CHECK_INTERVAL = 15;

    /**
     * Shown while server settings are fetched in onNext. It is dismissed in onPause, on the
     * UI-thread paths of the lookup and in saveAccountAndFinish; progressDialog below is a
     * separate dialog used only by fetchAndOpenEmail.
     */
    private ProgressDialog mProgressDialog;
    private ProgressDialog progressDialog = null;
    private Button mNextButton;
    private EditText mEmailView;
    private final EmailAddressValidator mEmailValidator = new EmailAddressValidator();
    /**
     * Set only when the activity was started with an authenticator response. finish() then reports
     * a cancellation, unless optionsComplete has already reported success and cleared the
     * response.
     */
    private boolean mReportAccountAuthenticatorError;
    private AccountSettingsUtils.Provider mProvider;
    /**
     * Static and overwritten by every static factory and by onCreate (with the application
     * context). It backs preference writes, the duplicate check and the account count in
     * initActionBar.
     */
    private static Context mContext;
    /**
     * Last trimmed address read by sdonNext/onNext. The lookup thread, goToOauth and
     * saveAccountAndFinish read this field after onNext returns.
     */
    String email="";
    ServerConfigInfoJsonParser mJsonParser;
    /**
     * Text after the first '@' of the address, set in onNext and read again by finishAutoSetup.
     */
    public String cur_domain;

    /**
     * Never reset, so from the third tap onward every tap on the header opens the debug
     * preferences.
     */
    private int mEasterEggTapCount = 0;

    /**
     * Created and started near the end of onCreate, so it exists only when onCreate gets past the
     * early-return modes.
     */
    FutureTask<String> mOwnerLookupTask;
    /**
     * Looks up the default account and returns its sender name. Both "no default account" (id -1)
     * and an account that can't be restored give null.
     */
    private final Callable<String> mOwnerLookupCallable = new Callable<String>() {
        @Override
        public String call() {
            String name = null;
            Context context = AccountSetupBasics.this;
            long defaultId = Account.getDefaultAccountId(context);
            // Start the lookup only if we have a valid default account.
            if (defaultId != -1) {
                Account acct = Account.restoreAccountWithId(context, defaultId);
                if (acct != null) {
                    name = acct.getSenderName();
                }
            }
            return name;
        }
    };

    /**
     * Reopens this screen so that the mailbox of the newly created account gets opened.
     */
    public static void actionAccountCreateFinished(Activity fromActivity, long accountId) {
        mContext = fromActivity;
        // Runs on a background thread because restoreAccountWithId reads the database. The new
        // screen gets no flow-mode extra, so onCreate reads mode 6 from SetupData and opens the
        // mailbox of the given account.
        Utility.runAsync(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(fromActivity, AccountSetupBasics.class);
                SetupData.getAccount();
                SetupData.init(6, Account.restoreAccountWithId(fromActivity, accountId));
                // CLEAR_TOP removes activities stacked above an existing instance of this screen
                // in the task, ending the setup screens that led here.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                fromActivity.startActivity(i);
            }
        });


    }

    /**
     * Sets mode 5 in SetupData and sends no extra, so the relaunched screen finishes in onCreate
     * right away, unwinding the screens above it thanks to CLEAR_TOP.
     */
    public static void actionAccountCreateFinishedAccountFlow(Activity fromActivity) {
        mContext = fromActivity;
        Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        SetupData.init(5);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fromActivity.startActivity(i);
    }

    /**
     * Call this function to get a new account, with no starting information specified
     */
    public static void actionNewAccount(Activity fromActivity, boolean removeAccountInfo) {
        // When removeAccountInfo is true the caller finishes itself before the new setup screen
        // starts in mode 0.
        mContext = fromActivity;
        if (removeAccountInfo) {
            fromActivity.finish();
        }
        Intent i = new Intent(fromActivity, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 0);
        fromActivity.startActivity(i);
    }

    /**
     * Mode 1 makes onCreate swap in an Exchange-specific title, chosen by vendor policy.
     */
    public static Intent actionSetupExchangeIntent(Context context) {
        mContext = context;
        Intent i = new Intent(context, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 1);
        return i;
    }

    /**
     * Builds the launch intent for flow mode 2.
     */
    public static Intent actionSetupPopImapIntent(Context context) {
        mContext = context;
        Intent i = new Intent(context, AccountSetupBasics.class);
        i.putExtra(EXTRA_FLOW_MODE, 2);
        return i;
    }

    /**
     * The progress dialog stays up until onEvent(FetchAndOpenEvent) or onEvent(SecurityEvent)
     * dismisses it. Registration with EventBus in onCreate must happen before this call for either
     * event to reach this activity.
     */
    private void fetchAndOpenEmail(Account account) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        // The result arrives as a FetchAndOpenEvent or SecurityEvent
        new FindMailbox(this, account.mId, -1L, 0).resolveAccount(account.mCompatibilityUuid, account.mId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this.getApplicationContext();
        // Registered before the mode-6 path can call fetchAndOpenEmail, whose result arrives only
        // as an event.
        EventBus.getDefault().register(this);

        ActivityHelper.debugSetWindowFlags(this);
        initActionBar();

        Intent intent = getIntent();
        if (ACTION_CREATE_ACCOUNT.equals(intent.getAction())) {
            // The CREATE_ACCOUNT action is used in test harnesses. We will
            // initialize the account directly and skip the remainder of AccountSetupBasics
            SetupData.init(4);
        }
        // Example: actionAccountCreateFinishedAccountFlow sends no extra, so the mode is read from
        // SetupData as 5 and the activity finishes. The forced-creation action likewise relies on
        // the missing extra to keep the 4 set just above.
        int setupMode = intent.getIntExtra(EXTRA_FLOW_MODE, -1);
        if (setupMode != -1){
            SetupData.init(setupMode);
        } else {
            setupMode = SetupData.getFlowMode();
        }

        // Check for the "skip this screen" flow modes
        if (setupMode == 5) {
            finish();
            return;
        } else if (setupMode == 6) {
            // A missing account or a negative id falls through to the normal address form instead
            // of opening a mailbox.
            Account account = SetupData.getAccount();
            if (account != null && account.mId >= 0) {
                fetchAndOpenEmail(account);
                return;
            }
        }

        setContentView(R.layout.account_setup_basics);
        mEmailView = UiUtilities.getView(this, R.id.account_email);
        // Counts the existing accounts on the thread pool; the count is only returned by
        // doInBackground.
        new DisplayCheckboxTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // If we are in the correct mode, replace the descriptive text with one that is specific
        // to the provider
        if (setupMode == 1) {
            setTitle(VendorPolicyLoader.getInstance(this).useAlternateExchangeStrings() ?
                    R.string.account_setup_basics_exchange_title_alternate :
                        R.string.account_setup_basics_exchange_title);
        }
        mNextButton = UiUtilities.getView(this, R.id.next);
        // add onTouch event for next button
        mNextButton.setOnTouchListener(new View.OnTouchListener() {
		    @Override
		    public boolean onTouch(View v, MotionEvent event) {
                Button view = (Button) v;
                if(event.getAction() == MotionEvent.ACTION_DOWN) {
                    view.setAlpha(0.5f);
                } else if(event.getAction() == MotionEvent.ACTION_UP) {
                    view.setAlpha(1f);
                }
                return false;
            }
		});
        mNextButton.setOnClickListener(this);

        // Get a response object for our message bundle if needed
        AccountAuthenticatorResponse response =
            getIntent().getParcelableExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE);
        // Stored in SetupData so optionsComplete and finish() can answer the account manager. It
        // is null when the screen was not opened through the account manager.
        SetupData.setAccountAuthenticatorResponse(response);
        if (response != null) {
            mReportAccountAuthenticatorError = true;
        }

        // Handle values preset by other activities
        String email = SetupData.getUsername();
        if (email != null) {
        	// This local email shadows the field of the same name; the field stays empty until the
        	// user presses Next.
        	mEmailView.setText(email);
        	// Clear the preset address so that it is used only once.
        	SetupData.setUsername(null);
        }

        // If we are in forced creation mode, auto-init the values and perform the create
        if (SetupData.getFlowMode() == 4) {
            // Forced creation runs only inside a test harness; otherwise the screen logs and
            // closes.
            if (!DEBUG_ALLOW_NON_TEST_HARNESS_CREATION && !ActivityManager.isRunningInTestHarness()) {
                Log.e("Email", "ERROR: Force account create only allowed while in test harness");
                finish();
                return;
            }

            Intent intent2 = getIntent();
            String email2 = intent2.getStringExtra(EXTRA_CREATE_ACCOUNT_EMAIL);
            String user2 = intent2.getStringExtra(EXTRA_CREATE_ACCOUNT_USER);
            String incoming2 = intent2.getStringExtra(EXTRA_CREATE_ACCOUNT_INCOMING);
            String outgoing2 = intent2.getStringExtra(EXTRA_CREATE_ACCOUNT_OUTGOING);
            // All four extras are required; if any is empty or missing, the screen logs the
            // expected names and finishes instead of creating an account.
            if (!TextUtils.isEmpty(email2) && !TextUtils.isEmpty(user2)
                    && !TextUtils.isEmpty(incoming2) && !TextUtils.isEmpty(outgoing2)) {
                forceCreateAccount(email2, user2, incoming2, outgoing2);
                return;
            } else {
                Log.e("Email", "ERROR: Force account create requires extras " +
                        EXTRA_CREATE_ACCOUNT_EMAIL + ", "
                        + EXTRA_CREATE_ACCOUNT_USER + ", "
                        + EXTRA_CREATE_ACCOUNT_INCOMING + ", "
                        + EXTRA_CREATE_ACCOUNT_OUTGOING
                        );
                finish();
                return;
            }
        }

        // Restore the provider saved in onSaveInstanceState()
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(STATE_KEY_PROVIDER)) {
            mProvider = (AccountSettingsUtils.Provider) savedInstanceState.getSerializable(STATE_KEY_PROVIDER);
        }

        // Issue the one-shot lookup
        mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
        // Starts the owner-name lookup early so that getOwnerName, which blocks on it, usually
        // finds the result ready.
        Utility.runAsync(mOwnerLookupTask);

        mEmailView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Pressing Next on the keyboard runs the same checks as the Next button.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                	sdonNext();

                    // Left false so the system still handles the Next action itself, such as
                    // moving focus.
                    handled = false;
                }
                return handled;
            }
        });

        setupEnvChangeEasterEgg();
    }

	@Override
	protected void onDestroy() {
		// The event bus holds this activity while it is registered.
		super.onDestroy();
        // Unregister so that this activity is not kept alive by the event bus
        EventBus.getDefault().unregister(this);
	}


    /**
     * Called through EventBus's onEvent naming convention. An accountId of -1 opens the tour
     * screen; otherwise the mailbox intents are started with ACCOUNT_ID on the first one. Either
     * way this screen finishes.
     */
    public void onEvent(FetchAndOpenEvent event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // If an account ID is returned, open email directly
        if (event.accountId == -1L) {
            startActivity(new Intent(this, TourActivity.class));
        } else {
            Intent[] intentTable = StartMail.startEmailActivity(this, -1L, event.mailboxId, event.accountId);
            intentTable[0].putExtra("ACCOUNT_ID", event.accountId);
            startActivities(intentTable);
        }
        finish();
    }

    /**
     * Shows the security-hold dialog for the account and closes this screen, so no mailbox is
     * opened for it.
     */
    public void onEvent(SecurityEvent event) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        ActivityHelper.showSecurityHoldDialog(this, event.accountId);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to a click on the "Up" arrow button in the app's action bar
            case android.R.id.home:
                // The up arrow only closes this screen; super still gets the item afterwards.
                finish();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handle a force account creation request by populating the setup data from the given
     * values. This technique is only used by tests.
     */
    private void forceCreateAccount(String email, String user, String incoming, String outgoing) {
        Account account = SetupData.getAccount();
        try {
            HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(this), incoming);
            HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(this), outgoing);
            populateSetupData(user, email, false);
        } catch (URISyntaxException use) {
            // Tell the user that the given settings could not be used.
        	Toast.makeText(this, R.string.account_setup_username_password_toast, Toast.LENGTH_LONG).show();
        }
    }

    private class DisplayCheckboxTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // Runs off the UI thread because it queries the account provider.
            return EmailContent.count(AccountSetupBasics.this, Account.CONTENT_URI);
        }
    }

    /**
     * Returns the sender name of the default account, if any, as looked up in the background.
     */
    private String getOwnerName() {
        // Blocks until the lookup started in onCreate completes. Interruption or a failed lookup
        // leaves the result null, so the account then gets a null sender name.
        String result = null;
        try {
            result = mOwnerLookupTask.get();
        } catch (InterruptedException e) {
        } catch (ExecutionException e) {
        }
        return result;
    }


    /**
     * Fills in the setup data from the provider found for the current domain.
     */
    final void finishAutoSetup() {

        // Runs when the user confirms a provider note. It looks the provider up again from
        // cur_domain instead of using the copy set in onNext.
        mProvider = AccountSettingsUtils.findProviderForDomain(this, cur_domain);
        String emailAddress = mEmailView.getText().toString().trim();
        try {
            // Fills the provider's URI templates from the address before they are parsed into host
            // auths.
            mProvider.expandTemplates(emailAddress);
            Account account = SetupData.getAccount();

            HostAuth.setHostAuthFromString(account.getOrCreateHostAuthRecv(this), mProvider.incomingUri);
            HostAuth.setHostAuthFromString(account.getOrCreateHostAuthSend(this), mProvider.outgoingUri);
            populateSetupData(getOwnerName(), emailAddress, false);
        } catch (URISyntaxException e) {
            // On a bad URI the error is only printed; host auths already set in SetupData stay as
            // they are.
            e.printStackTrace();
        }
    }

    private void showErrorDialog(final int msgResId, final Object... args) {
        // Posted to the UI thread so that callers on any thread can use it. The dialog's only
        // button finishes the activity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(AccountSetupBasics.this)
                        .setIconAttribute(android.R.attr.alertDialogIcon)
                        .setTitle(getString(R.string.account_setup_failed_dlg_title))
                        .setMessage(getString(msgResId, args))
                        .setCancelable(true)
                        .setPositiveButton(
                                getString(R.string.account_setup_failed_dlg_edit_details_action),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                        .show();
            }
        });
    }
    
    /*
     *  Clears the stored ISP of the address and continues with the manual setup screen.
     */
    public  void GoToIOE(Context context,String email,String json){
        // Writes an empty ISP under "isp_" plus the address in the "SeedMailConfig" preferences,
        // replacing any ISP stored before. It then opens manual setup with the address and the
        // given JSON, which is empty in every call here.
        MySharedPreferences.init_SP_Instance(context, "SeedMailConfig");
	    MySharedPreferences.put_String("isp_"+email, "" );
	    AccountSetupIOE.actionAccountSetupIOE(this, email, json);
    }
    
    ///////////////////////////////////////////////////////////////////////////
    // OnClickListener

    @Override
    public void onClick(View v) {
        // Both Next ids run the same checks in sdonNext.
        switch (v.getId()) {
            case R.id.next:
        	case R.id.action_next:
                sdonNext();
                break;
            case android.R.id.home:
                finish();
                break;
        }
    }
 

	/**
	 * Runs only after sdonNext has accepted the address. An address that already has an account
	 * gets an information dialog and stops here.
	 */
	private void onNext() {
    	email =  mEmailView.getText().toString().trim();
        SetupData.setUsername(email);
        
        // check if account already exists
        if ( SeedMailContentProvider.getInstant().hasEmailAccount(mContext, email) ) {
        	// show dialog
        	new AlertDialog.Builder(this)
        		.setTitle(getResources().getString(R.string.account_duplicate_dlg_title))
        	   .setMessage(String.format(getResources().getString(R.string.account_duplicate_dlg_message_fmt), email))
        	   .setPositiveButton(getResources().getString(R.string.okay_action), new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface dialog, int which) {
        		}}).show();
        	return;
        }
        String[] parts = email.split("@");
        cur_domain = parts[1].trim();
        
        // Looks up the built-in provider for the domain before the network lookup starts; the
        // empty-JSON branch below repeats this lookup.
        mProvider = AccountSettingsUtils.findProviderForDomain(this, cur_domain);
		mProgressDialog = Utils.createSimpleProgressDialog4cancel(mProgressDialog, this, getResources().getString(R.string.setup_get_server_config_info), null);
		// Network I/O runs on a plain thread; every branch ends by starting another screen or
		// showing the note dialog.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// get and show servers config info
    			InputStream is=null;
    			String json = "";
    			try {
					is = GetInternetData.getInputStreamWithHttps(AccountSettingsUtils.getIspLookupUrl(AccountSetupBasics.this, email));
					if(is!=null)
						json = GetInternetData.convertStreamToString(is);
				} catch (KeyManagementException e) {
					e.printStackTrace();
					json="";
				} catch (NoSuchAlgorithmException e) {
					e.printStackTrace();
					json="";
				} catch (IOException e) {
					e.printStackTrace();
					json="";
				}
    			// With no JSON the domain's built-in provider decides. With none, manual setup
    			// opens; a provider with a note shows it, and confirming the note runs
    			// finishAutoSetup; a provider without a note goes to manual setup.
    			if("".equals(json)){
            		mProvider = AccountSettingsUtils.findProviderForDomain(AccountSetupBasics.this, cur_domain);
        			if (mProvider == null) {
		    			GoToIOE(mContext, email,"");
		    			return;
        			}
        			else{
        				runOnUiThread(new Runnable() {

							@Override
							public void run() {
								Utils.dismissProgressDialog(mProgressDialog);
							}
        					
        				});
        		  		if(mProvider.note != null){
        			        NoteDialogFragment dlg = NoteDialogFragment.newInstance(mProvider.note);
        			        dlg.show(getFragmentManager(), NoteDialogFragment.TAG);
        				}
        		  		else{
        		  			GoToIOE(mContext, email,"");
        		  		}
        			}
    			}
    			else{
					// JSON that can't be parsed goes to manual setup. An isp of "GoogleApps" or
					// "gmail" (any case) is stored in preferences and leads to OAuth; every other
					// isp goes through isJSONUsable.
					mJsonParser = ServerConfigInfoJsonParser.getParserObj(json);
					if(mJsonParser == null)
	        			GoToIOE(mContext, email,"");
	                // Google apps requires specific setup interaction.
	                else if(mJsonParser.isp.equalsIgnoreCase("GoogleApps") || 
	                		mJsonParser.isp.equalsIgnoreCase("gmail")){ 
	                	MySharedPreferences.init_SP_Instance(mContext, "SeedMailConfig");
            		    MySharedPreferences.put_String("isp_"+email, mJsonParser.isp );
            		    
            		    mProvider = getMyProvider(mJsonParser,cur_domain);
            			goToOauth();
					}
					else
						// for all other providers
					{
						// Usable JSON stores the isp and builds a provider from it. With a
						// provider the user goes to the password screen, which gets both the
						// address and the raw JSON; without one, manual setup opens.
						if(isJSONUsable())
						{
			                MySharedPreferences.init_SP_Instance(mContext, "SeedMailConfig");
        		    		MySharedPreferences.put_String("isp_"+email, mJsonParser.isp );
	        				mProvider = getMyProvider(mJsonParser,cur_domain);
		        			if(mProvider != null){
		        				 runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Utils.dismissProgressDialog(mProgressDialog);
										}
		        				 });
		        				Intent intent = new Intent(mContext, LoginPassword.class);
		        				intent.putExtra("EMAIL", email);
		        				intent.putExtra("JSON", json);
		        				LoginPassword.LoginPasswordIntent(AccountSetupBasics.this,intent);
		        			}
		        			else{
		        				GoToIOE(mContext, email,"");
		        			}
						}
						else
							GoToIOE(mContext, email,"");
					}
    			}	
			}
		}).start();
	}

    /**
     * Reports success to the account manager and clears the response, so the later finish() sends
     * no cancellation. It then clears the incomplete flag, sets the default ringtone and commits
     * the account.
     */
    private void optionsComplete() {

        // If the account manager initiated the creation, report success at this point
        AccountAuthenticatorResponse authenticatorResponse = SetupData.getAccountAuthenticatorResponse();
        if (authenticatorResponse != null) {
            authenticatorResponse.onResult(null);
            SetupData.setAccountAuthenticatorResponse(null);
        }

        Account account = SetupData.getAccount();
        account.mFlags &= ~Account.FLAGS_INCOMPLETE;
        account.mRingtoneUri = Constants.getDefaultRingtoneUri();
        AccountSettingsUtils.commitSettings(this, account);

        // If the account has security policies, ask for activation before committing
        if ((account.mFlags & Account.FLAGS_SECURITY_HOLD) != 0) {

            Intent intent = AccountSecurity.actionUpdateSecurityIntent(this, account.mId, false);
            startActivityForResult(intent, 1);
        } else {
            saveAccountAndFinish();
        }
    }

    /**
     * Started from the application context, which Android allows only with FLAG_ACTIVITY_NEW_TASK.
     * This screen then finishes.
     */
    private void goToOauth() {
        Intent i = new Intent(this, OauthActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("EMAIL", email);
        getApplicationContext().startActivity(i);
        finish();
    }

    private boolean isEAS()
    {
    	// Decides which server entries isJSONUsable checks.
    	return mJsonParser.isEasType();
    }
    
    /**
     * EAS needs a non-empty Exchange hostname. Other accounts need non-empty IMAP and SMTP
     * hostnames and ports above zero. Example: an IMAP port of 0 returns false, so the user is
     * sent to manual setup.
     */
    private boolean isJSONUsable()
    {
    	if (isEAS())
    	{
    		if(TextUtils.isEmpty(mJsonParser.mServers_exchange.hostname))
    			return false;
    	}
    	else
    	{   // this is normal pop/imap/smtp account
    		if(TextUtils.isEmpty(mJsonParser.mServers_imap.hostname) ||
    			TextUtils.isEmpty(mJsonParser.mServers_smtp.hostname) ||
    			mJsonParser.mServers_imap.port <= 0 ||
    			mJsonParser.mServers_smtp.port <= 0 )
    			return false;
    	}
    	
    	return true;
    }
    
    /**
     * Fills the account in SetupData with the sender name, address and default flag.
     */
    private void populateSetupData(String senderName, String email, boolean defaultAccount) {
        // The display name is set to the address itself. The default flag goes both to the account
        // and to SetupData.
        Account account = SetupData.getAccount();
        account.setSenderName(senderName);
        account.setEmailAddress(email);
        
        account.setDisplayName(email);
        account.setDefaultAccount(defaultAccount);
        SetupData.setDefault(defaultAccount);
		
        // Apply the protocol-specific defaults.
        setFlagsForProtocol(account, account.mHostAuthRecv.mProtocol);
    }

    /**
     * Save the account settings and finish AccountSetupBasics
     */
    private void saveAccountAndFinish() {
        // Runs on a background thread. It clears the security-hold flag, commits the account,
        // enables services and then opens the profile screen with the account id and the address
        // held in the email field.
        final Context context = AccountSetupBasics.this;
        Utility.runAsync(new Runnable() {
            public void run() {
		        Account account = SetupData.getAccount();
		        account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;
		        AccountSettingsUtils.commitSettings(context, account);
		        Email.setServicesEnabledSync(context);
                // The account must exist in the db before the exchange service is started
                EmailServiceUtils.startExchangeService(context);
 		        if(mProgressDialog!=null)
		        	Utils.dismissProgressDialog(mProgressDialog);
 		        // The profile screen is started with the context captured above, which is this
 		        // activity.
 		        AccountSetupProfile.actionAccountSetupProfile(context, account.mId, email, 0);
                finish();
            }
        });
    }

    @VisibleForTesting
    public static void setFlagsForProtocol(Account account, String protocol) {
        if ("imap".equals(protocol)) {
            account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
            account.mFlags |= 0x800;
        }
        // Defaults for EAS accounts.
        if ("eas".equals(protocol)) {
            account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
            account.setSyncInterval(Account.CHECK_INTERVAL_PUSH);
            account.setSyncLookback(-2);
        } else {
            account.setSyncInterval(DEFAULT_ACCOUNT_CHECK_INTERVAL);
        }
    }

	private void setupEnvChangeEasterEgg() {
        // Counts taps on the header text; see mEasterEggTapCount.
        View view = UiUtilities.getView(this, R.id.just_a_few_steps);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEasterEggTapCount++;
                if (mEasterEggTapCount >= 3) {
                    // Visit the debug preferences
                    Intent i = new Intent(AccountSetupBasics.this, DebugPrefActivity.class);
                    startActivity(i);
                }
            }
        });
    }

	// email validation
    public void sdonNext() {
		boolean isMailValid = false;
		email =  mEmailView.getText().toString().trim();
 		isMailValid = Utility.isTextViewNotEmpty(mEmailView) &&
 					mEmailValidator.isValid(mEmailView.getText().toString().trim());
 		
 		// Example: with 4 accounts the check passes and a fifth can be added; with 5 it stops
 		// here.
 		if ( EmailContent.count(this, Account.CONTENT_URI) >= 5 ) {
 			MyToast.showToast(this, R.string.account_settings2_dialog_accountcount);
 			return;
 		}
 		else if (!isMailValid) {
 			MyToast.showToast(this, R.string.email_format_not_right);
 			return;
 		}
 		
    	// Reached only when the count is below five and the address is valid.
    	onNext();
    }

    /**
     * Shows a provider note; confirming it continues the automatic setup.
     */
    public static class NoteDialogFragment extends DialogFragment {
        private static final String TAG = "NoteDialogFragment";

        private static final String BUNDLE_KEY_NOTE = TAG + ".Note";

        public static NoteDialogFragment newInstance(String note) {
            NoteDialogFragment fragment = new NoteDialogFragment();

            Bundle args = new Bundle();
            args.putString(BUNDLE_KEY_NOTE, note);
            fragment.setArguments(args);

            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            Context context = getActivity();
            Bundle bundle = getArguments();
            String note = bundle.getString(BUNDLE_KEY_NOTE);

            return new AlertDialog.Builder(context)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setTitle(android.R.string.dialog_alert_title)
            .setMessage(note)
            .setPositiveButton(R.string.okay_action,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            Activity activity = getActivity();
                            if (activity instanceof AccountSetupBasics) {
                                ((AccountSetupBasics)activity).finishAutoSetup();
                            }
                            dismiss();
                        }
                    }
            )
            .setNegativeButton(
                    context.getString(R.string.cancel_action),
                    null
            )
            .create();
        }
    }

	/**
	 * Reads mContext, so onCreate must set it before calling this. With no accounts the up and
	 * home controls are hidden; otherwise the up arrow is shown, and onOptionsItemSelected maps it
	 * to finish().
	 */
	public void initActionBar() {
		ActionBar ab = getActionBar();
		ab.setTitle(getResources().getString(R.string.account_setup_actionbar_addemail));

        if (AccountsHelper.getTotalAccounts(mContext) == 0) {
            ab.setDisplayHomeAsUpEnabled(false);
            ab.setHomeButtonEnabled(false);
            ab.setDisplayShowHomeEnabled(false);
        } else {
            ab.setDisplayHomeAsUpEnabled(true);
        }
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Saves whatever request or result code arrives, including the result of the
        // AccountSecurity screen started with request code 1.
        saveAccountAndFinish();
    }

    @Override
    protected void onStart() {
        // Hook up the start session
        FlurryAgent.onStartSession(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Hook up the end session
        FlurryAgent.onEndSession(this);
        super.onStop();
    }

    @Override
    public void finish() {
        // If the account manager initiated the creation, and the creation process has not
        // yet completed, send a cancellation now so they can cleanup appropriately
        if (mReportAccountAuthenticatorError) {
            AccountAuthenticatorResponse authenticatorResponse =
                SetupData.getAccountAuthenticatorResponse();
            if (authenticatorResponse != null) {
                authenticatorResponse.onError(AccountManager.ERROR_CODE_CANCELED, "canceled");
                SetupData.setAccountAuthenticatorResponse(null);
            }
        }
        super.finish();
    }

    public AccountSettingsUtils.Provider getMyProvider(ServerConfigInfoJsonParser parser, String domain)
    {
    	// Builds the provider from the parsed JSON and the domain; the result may be null, which
    	// callers send to manual setup.
    	return FinishSetup.getMyProvider(parser, domain);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismisses the lookup dialog whenever the screen loses the foreground.
        Utils.dismissProgressDialog(mProgressDialog);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the provider only when one is set; onCreate restores it only if the key is
        // present.
        if (mProvider != null) {
            outState.putSerializable(STATE_KEY_PROVIDER, mProvider);
        }
    }
}
