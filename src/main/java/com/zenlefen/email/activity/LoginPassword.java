package com.zenlefen.email.activity;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Email;
import com.zenlefen.email.activity.setup.AccountCheckSettingsFragment;
import com.zenlefen.email.activity.setup.AccountSecurity;
import com.zenlefen.email.activity.setup.AccountSettingsUtils;
import com.zenlefen.email.activity.setup.AccountSetupActivity;
import com.zenlefen.email.activity.setup.AccountSetupIOE;
import com.zenlefen.email.activity.setup.AccountSetupProfile;
import com.zenlefen.email.activity.setup.DuplicateAccountDialogFragment;
import com.zenlefen.email.activity.setup.SetupData;
import com.zenlefen.email.service.EmailServiceUtils;
import com.zenlefen.email.service.MailService;
import com.telriren.mail.R;
import com.telriren.mail.helper.FinishSetup;
import com.telriren.mail.model.CredentialModel;
import com.telriren.mail.utils.Constants;
import com.telriren.mail.utils.MySharedPreferences;
import com.telriren.mail.utils.ServerConfigInfoJsonParser;
import com.google.common.annotations.VisibleForTesting;

import java.net.URISyntaxException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class LoginPassword extends AccountSetupActivity implements AccountCheckSettingsFragment.Callbacks

{

	private Button mDone;
	private EditText mPassword;
	static Activity mFromActivity;
	private String mEmail;
	FutureTask<String> mOwnerLookupTask;
	private final static int DEFAULT_ACCOUNT_CHECK_INTERVAL = 15;
	Context mContext;
	
	private String mJsonFromServer;
	ServerConfigInfoJsonParser mJsonParser;


	public String cur_domain;
	public AccountSettingsUtils.Provider mProvider;
	private AccountCheckSettingsFragment checkerFragment;

	public LoginPassword() 
	{
		
	}

	/**
	 * Keeps the launching activity so that saveAccountAndFinish and accountSetup can close it too.
	 * If this activity is started any other way, mFromActivity is null or points to an earlier
	 * caller.
	 */
	public static void LoginPasswordIntent(Activity fromActivity, Intent intnt)

	{
		mFromActivity = fromActivity;
		mFromActivity.startActivity(intnt);
		
	}

	private void initActionBar() 
	{        
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setTitle("TelriRen");
	}

	private void initConfig() 
	{
		mPassword = (EditText) findViewById(R.id.account_password);
		mDone = (Button) findViewById(R.id.done);

		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkAndSaveAccount();
			}
		});

		mPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Returning false lets the editor's default action handling run as well.
				if (actionId == EditorInfo.IME_ACTION_NEXT)
					checkAndSaveAccount();

				return false;
			}
		});
	}

	private void checkAndSaveAccount() 
	{
		// A password of only spaces is accepted here. Only empty text shows the toast.
		if (!TextUtils.isEmpty(mPassword.getText()))
			onNext();
		else 
			Toast.makeText(
					LoginPassword.this,
					getResources().getString(
							R.string.pswd_not_null), 0)
					.show();	
		}
	
	
	private void finishAutoSetup() {
		try{
			
			// Fills the provider's URIs and usernames for this address before they are copied into
			// the HostAuths below.
			mProvider.expandTemplates(mEmail);

			Account account = SetupData.getAccount();
		
			// Fill in the rest of the Account 
			HostAuth recvAuth = account.getOrCreateHostAuthRecv(this);
			HostAuth.setHostAuthFromString(
					recvAuth, mProvider.incomingUri);
			recvAuth.setLogin(mProvider.incomingUsername, 
					SetupData.getPassword());

			HostAuth sendAuth = account.getOrCreateHostAuthSend(this);
			HostAuth.setHostAuthFromString(sendAuth, mProvider.outgoingUri);
			sendAuth.setLogin(mProvider.outgoingUsername, SetupData.getPassword());

			// Populate the setup data, assuming that the duplicate account check will succeed
			populateSetupData(getOwnerName(), mEmail, false);

			// See if the account is a duplicate.  If so, the duplicate account dialog is shown,
			// otherwise the settings check is started.
			new DuplicateCheckTask(this, recvAuth.mAddress,
					mProvider.incomingUsername).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (URISyntaxException ue) {
			ue.printStackTrace();
			// Fall back to the IOE setup screen
			accountSetup();
		}
		
	}

	
	/**
	 * Blocks until the owner lookup finishes, so call it only off the main thread, as onNext's
	 * worker thread does. Returns null if the lookup fails or is interrupted, and the sender name
	 * is then set to null.
	 */
	private String getOwnerName() {
		String result = null;
		try {
			// This won't block for long, since it was started at create time.
			result = mOwnerLookupTask.get();
		} catch (InterruptedException e) {
			// Ignore
		} catch (ExecutionException e) {
			// Ignore
		}
		return result;
	}
	
	
	private void onNext() {
		SetupData.setUsername(mEmail);
		SetupData.setPassword(mPassword.getText().toString());

		String [] arrayEmail = mEmail.split("@");
		cur_domain = arrayEmail[1].trim();
		mProvider = AccountSettingsUtils.findProviderForDomain(this, cur_domain);
		// Parsing and finishAutoSetup run on a worker thread, because getOwnerName may wait on
		// mOwnerLookupTask.
		Thread thread =  new Thread(new Runnable(){
			@Override
			public void run() {

				mJsonParser = ServerConfigInfoJsonParser.getParserObj(mJsonFromServer);

				// A null parser leads to the manual IOE screen, and the stored ISP for this
				// address is set to an empty string.
				if(mJsonParser == null)
				{
					String userId = mEmail;
					String userPswd = mPassword.getText().toString();
					GoToIOE(getApplicationContext(), userId, userPswd);
				}
				else
				{
					MySharedPreferences.init_SP_Instance(mContext, "SeedMailConfig");
					// The key is per address, so several accounts can each keep their own ISP.
					MySharedPreferences.put_String("isp_"+ mEmail, mJsonParser.isp);

					// The server configuration replaces the provider found for the domain just
					// above.
					mProvider = getMyProvider(mJsonParser, cur_domain);
					
					finishAutoSetup();
				}

			}
		});
		thread.start();
	}

	private void optionsComplete() 
	{
		AccountAuthenticatorResponse authenticatorResponse =
				SetupData.getAccountAuthenticatorResponse();
		if (authenticatorResponse != null) {
			authenticatorResponse.onResult(null);
			SetupData.setAccountAuthenticatorResponse(null);
		}

		// Setup is finished, so clear the incomplete flag (0x10)
		final Account account = SetupData.getAccount();
		account.mFlags &= ~Account.FLAGS_INCOMPLETE;

		// Set the ringtones to default 
		account.mRingtoneUri = Constants.getDefaultRingtoneUri();

		AccountSettingsUtils.commitSettings(this, account);
		// A held account goes through the security screen first, and onActivityResult then saves
		// it.
		if ((account.mFlags & Account.FLAGS_SECURITY_HOLD) != 0) {
			// Launch a dialog w/instructions for screen unlock policies from server
			startActivityForResult(
					AccountSecurity.actionUpdateSecurityIntent(this, account.mId, false), 1);
		} else {
			saveAccountAndFinish();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Saves whatever the request or result code, so setup finishes even if the security screen
		// is cancelled.
		saveAccountAndFinish();
	}

	/**
	 * Populate the setupdata object with the information collected from the setup wizard.
	 *
	 * @param ownerName The account holder's name
	 * @param email The email address the user entered
	 * @param defaultAccount Whether or not the new account should be the default account.
	 */
	private void populateSetupData(String ownerName, String email, boolean defaultAccount) {
		Account account = SetupData.getAccount();
		account.setSenderName(ownerName);
		account.setEmailAddress(email);
		account.setDisplayName(email);
		account.setDefaultAccount(defaultAccount);
		SetupData.setDefault(defaultAccount);

		// Store the data in the account
		String protocol = account.mHostAuthRecv.mProtocol;
		setFlagsForProtocol(account, protocol);
	}

	@Override
	public void finish() {
		super.finish();
	}

	private void saveAccountAndFinish() {
		Utility.runAsync(new Runnable() {
			@Override
			public void run() {
				Account account = SetupData.getAccount();
				
				// Clears the hold so the committed account is no longer held.
				account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;

				// Update the account
				AccountSettingsUtils.commitSettings(mContext, account);
				
				// Enable email service
				Email.setServicesEnabledSync(mContext);
				EmailServiceUtils.startExchangeService(mContext);

				// Go to profile setup
				AccountSetupProfile.actionAccountSetupProfile(LoginPassword.this, account.mId, mEmail, 0);

				// Both screens close, so back does not return into setup.
				mFromActivity.finish();
				finish();
			}
		});
	}

	/**
	 * Alter account settings based upon the protocol being set up.
	 */
	@VisibleForTesting
	public static void setFlagsForProtocol(Account account, String protocol) {
		// The IMAP and EAS tests are independent. IMAP also takes the non-EAS branch and gets the
		// default interval.
		if (HostAuth.SCHEME_IMAP.equals(protocol)) {
			// IMAP specific defaults
			account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
			account.mFlags |= 0x800;
		}
		if (HostAuth.SCHEME_EAS.equals(protocol)) {
			// EAS specific defaults
			account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
			account.setSyncInterval(Account.CHECK_INTERVAL_PUSH);
			account.setSyncLookback(-2);
		} else {
			// Non-EAS specific defaults
			account.setSyncInterval(DEFAULT_ACCOUNT_CHECK_INTERVAL);
		}
	}


	// Go to IOE
	public void GoToIOE(Context context, String userId, String userPswd)
	{	
		MySharedPreferences.init_SP_Instance(context, "SeedMailConfig");
		MySharedPreferences.put_String("isp_"+ userId, "");

		AccountSetupIOE.actionAccountSetupIOE(LoginPassword.this, userId, userPswd);		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_password);

		// The activity itself serves as the context for the background runnables.
		mContext = LoginPassword.this;
		Intent i = getIntent();
		Bundle extras = i.getExtras();
		// "EMAIL" is required. "JSON" may be absent, and onNext handles a null parser.
		mEmail = extras.getString("EMAIL");
		mJsonFromServer = extras.getString("JSON");

		initActionBar();
		initConfig();

		// Started at create time so the result is ready by the time getOwnerName asks for it.
		mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
		Utility.runAsync(mOwnerLookupTask);
	}





	/**
	 * Checks whether an account with the same host and login already exists, and either
	 * shows the duplicate account dialog or starts the settings check.
	 */
	private class DuplicateCheckTask extends AsyncTask<Void, Void, Account> {
		private final Context mContext;
		private final String mCheckHost;
		private final String mCheckLogin;

		public DuplicateCheckTask(Context context, String checkHost, String checkLogin) {
			mContext = context;
			mCheckHost = checkHost;
			mCheckLogin = checkLogin;
		}

		@Override
		protected Account doInBackground(Void... params) {
			return Utility.findExistingAccount(mContext, -1, mCheckHost, mCheckLogin);
		}

		@Override
		protected void onPostExecute(Account existingAccount) {
			if (existingAccount != null) {
				// Show duplicate account warning dialog
				DuplicateAccountDialogFragment dialogFragment =
						DuplicateAccountDialogFragment.newInstance(existingAccount.mDisplayName);
				// A duplicate shows only the dialog, and no settings check is started.
				dialogFragment.show(getFragmentManager(), DuplicateAccountDialogFragment.TAG);
			} else {

				// Check both incoming and outgoing settings (mode 3)
				checkerFragment =
						AccountCheckSettingsFragment.newInstance(3, null);

				FragmentTransaction  transaction = getFragmentManager().beginTransaction();

				try 
				{
					transaction.add(checkerFragment, AccountCheckSettingsFragment.TAG);
					transaction.addToBackStack("back");
					transaction.commit();
				} catch (Exception e) {
					// Fall back to the IOE setup screen
					Log.d("Email", "settings check could not start: " + e);
					accountSetup();
				}
			}
		}
	}

	/**
	 * Reads the sender name of the default account. Returns null when there is no default account
	 * or it cannot be restored.
	 */
	private final Callable<String> mOwnerLookupCallable = new Callable<String>() {
		@Override
		public String call() {
			String ownerName = null;
			long defaultAcctId = Account.getDefaultAccountId(mContext);
			if (defaultAcctId != Account.NO_ACCOUNT) 
			{
				Account account = Account.restoreAccountWithId(mContext, defaultAcctId);
				if (account != null) {
					ownerName = account.getSenderName();
				}
			}
			return ownerName;
		}
	};

	/**
	 * Auto-discovery is not used on this screen.
	 */
	@Override
	public void onAutoDiscoverComplete(int result, HostAuth settings) {}



	/**
	 * After the account manager account is set up, dismiss the check dialog and finish the options
	 */
	AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {
		@Override
		public void run(AccountManagerFuture<Bundle> future) {
			// The try covers only posting the runnable. Its body runs later on the UI thread.
			try {
				// Disable the progress spinner here so that users aren't prevented from
				// using the UI if network issues cause the addAccount call to hang.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// checkerFragment is null if the settings check was never started.
						if (checkerFragment != null) {
							checkerFragment.recoverAndDismissCheckingDialog();
						}
						optionsComplete();
					}
				});
			} catch (Exception e) {
				// Fall back to the IOE setup screen
				Log.d("Email", "addAccount failed: " + e);
				accountSetup();
			}			
		}
	};

	private void accountSetup() {
		AccountSetupIOE.actionAccountSetupIOE(this, mEmail, SetupData.getPassword());
		mFromActivity.finish();
		finish();
	}
	
	
	public AccountSettingsUtils.Provider getMyProvider(ServerConfigInfoJsonParser jsonParser, String cur_domain)
	{
		
		CredentialModel model = new CredentialModel();
		
		// EAS uses only the exchange server. Otherwise both the IMAP and SMTP entries must be
		// present.
		if(jsonParser.isEasType())
		{
			model.isEAS = true;
			model.easInHost = jsonParser.mServers_exchange.hostname;
			model.isSecureEas = jsonParser.mServers_exchange.secure;
			model.EASPort 		= "";		
			model.isAcceptingAllCerts = false;
		}
		else
		{
			model.isEAS = false;
			model.imapHost = jsonParser.mServers_imap.hostname;
			model.smtpHost = jsonParser.mServers_smtp.hostname;
			model.imapPort = jsonParser.mServers_imap.port;
			model.smtpPort = jsonParser.mServers_smtp.port;		
			model.isSecureImap = jsonParser.mServers_imap.secure;
			model.isSecureSmtp = jsonParser.mServers_smtp.secure;			
		}
		
		AccountSettingsUtils.Provider mProvider_ = FinishSetup.getMyProvider(cur_domain, model);
		
		return mProvider_;
		
	}

	@Override
	public void onCheckSettingsComplete(int result) {
		if (result == AccountCheckSettingsFragment.CHECK_SETTINGS_OK) {
			setAccountSetupOptions();
		} else {
			// Any result other than OK falls back to manual IOE setup.
			accountSetup();
		}		
	}
	
	public boolean setAccountSetupOptions() {
		Account account = SetupData.getAccount();
		// An already saved account keeps its settings and returns true. False means the account
		// manager callback will finish setup.
		if (account.isSaved()) {
			return true;
		}

		// The account is not yet saved. Since we're not yet supporting manual settings,
		// we're making some default choices based on the account type.
		account.setDisplayName(account.getEmailAddress());
		// Clear flag bits 0x1 and 0x100, then turn on new-mail notification (0x1)
		int newFlags = account.getFlags() & ~(0x1 | 0x100);
		newFlags |= 0x1;

		String protocol = account.getOrCreateHostAuthRecv(this).mProtocol;
		boolean isEasAccount = HostAuth.SCHEME_EAS.equals(protocol);

		account.setFlags(newFlags);
		if (isEasAccount) {
			account.setSyncLookback(3);
		}
		// This runs after populateSetupData, so it overrides the interval of 15 set in
		// setFlagsForProtocol: a non-EAS account ends up with 5.
		account.setSyncInterval(isEasAccount ? Account.CHECK_INTERVAL_PUSH : 5);

		// Without a receive HostAuth the protocol defaults above would not apply, so setup stops
		// here.
		if (account.mHostAuthRecv == null) {
			throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
		}

		// Mark the account incomplete (0x10) until setup has finished
		account.mFlags |= Account.FLAGS_INCOMPLETE;

		// Hold EAS accounts with a policy until security is set up
		if (isEasAccount && SetupData.getPolicy() != null) {
			account.mFlags |= Account.FLAGS_SECURITY_HOLD;
			account.mPolicy = SetupData.getPolicy();
		}
		AccountSettingsUtils.commitSettings(LoginPassword.this, account);

		// Setup continues in mAccountManagerCallback, which calls optionsComplete to clear the
		// incomplete flag set above.
		MailService.setupAccountManagerAccount(this, account, true,
				false, false, mAccountManagerCallback);
		return false;
	}
}
