/*
 * Adds a mail account through Google sign-in: onCreate takes the domain from the EMAIL extra,
 * builds a Google sign-in client and opens the sign-in screen, and onActivityResult passes the
 * result to handleSignInResult. On success, a worker thread downloads the ISP config for the
 * address and copies the Google profile into oAuthModel. It then either only renews tokens for an
 * address that is already stored, or calls registerAndContinue. That method picks server settings
 * for mCurDomain, and a second thread fills the host auths in finishAutoSetup, commits the account
 * and starts services. For Gmail accounts with Play services it also registers a push token before
 * close opens the profile step. Sign-in, download and setup failures reopen basic setup, while a
 * failed push registration falls back to polling and still closes.
 */
package com.zenlefen.email.activity.setup;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NavUtils;
import android.text.TextUtils;
import android.view.MenuItem;

import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Email;
import com.zenlefen.email.service.EmailServiceUtils;
import com.telriren.api.request.impl.PushEmailRegisterRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.log.EventLog;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.gcm.GcmUtil;
import com.telriren.mail.helper.FinishSetup;
import com.telriren.mail.oauth.OAuthModel;
import com.telriren.mail.oauth.OAuthService;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.GetInternetData;
import com.telriren.mail.utils.MySharedPreferences;
import com.telriren.mail.utils.ServerConfigInfoJsonParser;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

public class OauthActivity extends AccountSetupActivity implements
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code that onActivityResult matches to pick out the sign-in screen's result.
	 */
	private static final int RC_SIGN_IN = 1000;
	
	/**
	 * Built in initGoogleSignOn. signIn and the sign-out in onActivityResult both need it to be
	 * non-null, so onCreate builds it before signing in.
	 */
	GoogleApiClient mGoogleApiClient;

	/**
	 * Holds the signed-in Google profile and server auth code. finishAutoSetup reads the given
	 * name, and the token calls read the auth code.
	 */
	OAuthModel oAuthModel;
	
	/**
	 * Starts as the address from the launching intent. After sign-in it is replaced by the Google
	 * account's address, and it then keys the preference entries, the account lookup and the push
	 * registration.
	 */
	private String email;
	/**
	 * Read from preferences after tokens are generated, then sent with the push registration.
	 */
	private String mRefreshToken;
	
	private String mCurDomain;
	/**
	 * Set in registerAndContinue before the worker thread calls finishAutoSetup, which expands its
	 * templates.
	 */
	private AccountSettingsUtils.Provider mProvider;
	/**
	 * Stays null until registerAndContinue stores the committed account. close dereferences it, so
	 * close must only run after that point.
	 */
	private Account mAccount = null;
	
	public OauthActivity() {
		super();
		oAuthModel = new OAuthModel();
	}
	
	/**
	 * Opens the profile step for the committed account's id and ends this screen.
	 */
	private void close() {
		AccountSetupProfile.actionAccountSetupProfile(this, mAccount.mId, email, 0);
		finish();
	}

	/**
	 * Fills the setup account from the provider templates and returns false, after showing the
	 * duplicate dialog, when an account with the same incoming address and user already exists.
	 */
	private boolean finishAutoSetup() throws URISyntaxException {
		mProvider.expandTemplates(email);
        Account account = SetupData.getAccount();
        // Set up the appropriate host auths
        HostAuth recvAuth = account.getOrCreateHostAuthRecv(this);
        // Parses the template URI. A bad URI throws URISyntaxException, which the caller catches
        // and treats as a failed setup.
        HostAuth.setHostAuthFromString(recvAuth, mProvider.incomingUri);
        // The login uses the provider's username and an empty password string, and the same holds
        // for the outgoing side below.
        recvAuth.setLogin(mProvider.incomingUsername,"");
        HostAuth sendAuth = account.getOrCreateHostAuthSend(this);
        HostAuth.setHostAuthFromString(sendAuth, mProvider.outgoingUri);
        sendAuth.setLogin(mProvider.outgoingUsername,"");
        account.setSenderName(oAuthModel.getGivenName());
        account.setEmailAddress(email);
        account.setDisplayName(email);
        account.setDefaultAccount(false);
        // Clears SetupData's default flag along with the account's own flag, so the two agree.
        SetupData.setDefault(false);
        // Setup flags for the account's protocol
        setFlagsForProtocol(account, account.mHostAuthRecv.mProtocol);
        // See if we've already got an account for the given displayname.
        // If we do, it's an error. The account name needs to be unique in order to 
        // properly disambiguate failed passwords, etc. in the login queue / notifications.
        Account existingAccount = Utility.findExistingAccount(
                this, -1, recvAuth.mAddress, mProvider.incomingUsername);
        if (existingAccount != null) {
            DuplicateAccountDialogFragment dialogFragment =
                    DuplicateAccountDialogFragment.newInstance(existingAccount.mDisplayName);
            dialogFragment.show(getFragmentManager(), "DuplicateAccountDialogFragment");
            return false;
        }
		return true;
	}

	private void handleSignInResult(GoogleSignInResult result) {
	    if (result.isSuccess()) {
			// Final so that the worker thread below can capture it.
			final GoogleSignInAccount account = result.getSignInAccount();
			// The config download is network work: off the main thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					processNewGoogleOauth(account);
				}
			}).start();
	    } else {
	    	// Shows the numeric status of the failed sign-in, then reopens basic setup.
	    	UiUtil.showToast("Error :"+result.getStatus().getStatus());
			AccountSetupBasics.actionNewAccount(this, true);
	    }
	}

	/**
	 * Requests email, profile, an ID token and a server auth code, with the flag that forces a
	 * code usable for a refresh token. It also requests the mail scope. The auth code later goes
	 * to OAuthService as the request token id.
	 */
	private void initGoogleSignOn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .requestIdToken("YOUR_CLIENT_ID.apps.googleusercontent.com")
        .requestServerAuthCode("YOUR_CLIENT_ID.apps.googleusercontent.com",true)
        .requestScopes(new Scope("https://mail.google.com/"),new Scope("email"),new Scope("https://www.googleapis.com/auth/userinfo.email"),new Scope("openid"))
        .requestProfile()
        .build();	
	
	      // Build a GoogleApiClient with access to the Google Sign-In API and the
	      // options specified by gso.
	    mGoogleApiClient = new GoogleApiClient.Builder(this)
	              .enableAutoManage(this /* FragmentActivity */,
	                      0 /* clientId */,
	                      this /* OnConnectionFailedListener */)
	              .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();
    }

	/**
	 * Runs on the worker thread started by handleSignInResult.
	 */
	private void processNewGoogleOauth(GoogleSignInAccount account) {
		InputStream is;
		// Stays empty when no stream comes back, so the parser then receives an empty string.
		String inputString="";
		try {
			is = GetInternetData.getInputStreamWithHttps(AccountSettingsUtils.getIspLookupUrl(this, email));
			if(is!=null)
				inputString = GetInternetData.convertStreamToString(is);
		} catch (KeyManagementException | IOException
				| NoSuchAlgorithmException e) {
			e.printStackTrace();
			UiUtil.showToast("Error :"+e.getMessage());
			// A download failure stops here, before any profile data is copied.
			AccountSetupBasics.actionNewAccount(this, true);
			return;
		}
		
		// Replaced only after the download, so the lookup URL above is built from the address
		// typed before sign-in.
		email = account.getEmail();
		oAuthModel.setEmail(account.getEmail());
		oAuthModel.setGivenName(account.getGivenName());
		// A Google account can have no photo, which leaves the picture null.
		oAuthModel.setPicture(account.getPhotoUrl() != null ? account.getPhotoUrl().toString() : null);
		oAuthModel.setRequestTokenId(account.getServerAuthCode());
		
			// For an address that is already stored, only tokens are renewed with the new auth
			// code and the screen finishes, so no second account is created.
			if(SeedMailContentProvider.getInstant().hasEmailAccount(this, email)) {
				OAuthService.generateRefreshAndAccessToken(this, oAuthModel.getRequestTokenId(), email);
				finish();
				return;
			}
			registerAndContinue(inputString);
	}
		
	/**
	 * Chooses the provider on the calling thread, then does the setup and commit on a new thread.
	 */
	private void registerAndContinue(final String inputString) {
        
        ServerConfigInfoJsonParser parser = ServerConfigInfoJsonParser.getParserObj(inputString);
        // Picks the server settings matching mCurDomain out of the parsed ISP config.
        mProvider = FinishSetup.getMyProvider( parser, mCurDomain);
    
	    new Thread(new Runnable() {
			
			@Override
			public void run() {
			    	
		      boolean result ;
		      try{       
			    result = finishAutoSetup();
		      }
		      catch(Exception ex)
		      {
		    	 ex.printStackTrace();
		    	 AccountSetupBasics.actionNewAccount(OauthActivity.this, true);
		        // Any exception, including a bad template URI, counts as failure and falls through
		        // to the else branch below.
		        result = false;
		      }
		    	if(result){
		              
		              OAuthService.generateRefreshAndAccessToken(getApplicationContext(), oAuthModel.getRequestTokenId(), email);
		              // Reads the refresh token stored under the per-address key
		              // gmailRefreshToken_ plus the email.
		              mRefreshToken = MySharedPreferences.get_String("gmailRefreshToken_"+email,"");
		              MySharedPreferences.init_SP_Instance(getApplicationContext(), "SeedMailConfig");
		              // parser is captured from the enclosing method, and its isp value is stored
		              // under isp_ plus the email.
		              MySharedPreferences.put_String("isp_"+email, parser.isp);
		              Account account = SetupData.getAccount();

		              // Now that we're really done, clear certain flags (these would cause us to skip the
		              // account setup options screen)
		              account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;
		             	// Overrides the interval that setFlagsForProtocol chose.
		             	// registerDeviceAndToken sets it back to 5 if push registration fails.
		             	account.setSyncInterval(-1);
		              
		              AccountSettingsUtils.commitSettings(getApplicationContext() ,account);
		              
		              Email.setServicesEnabledSync(getApplicationContext());         
		              
		              // Start up services based on new account(s)
		              EmailServiceUtils.startExchangeService(getApplicationContext());
		              

		              // Stored before close or the push callback can read mAccount.mId.
		              mAccount = account;
		              
					  if (mAccount.isGmailAccount(OauthActivity.this) && GcmUtil.checkPlayServices(OauthActivity.this)) {
							String regid = GcmUtil.getRegistrationIdForEmail(OauthActivity.this, email);
							// With no stored registration id, a new token is requested from GCM.
							// This runs on the worker thread, so the request does not block the
							// UI.
							if (TextUtils.isEmpty(regid)) {									
								// No stored registration id, request a new push token
					            GoogleCloudMessaging  mGcm = GoogleCloudMessaging.getInstance(OauthActivity.this);            
					            regid = GcmUtil.generatePushToken(mGcm);
							}
							
							final String pushToken = regid;
							registerDeviceAndToken(pushToken, email, mRefreshToken);
					  } else {
						  close();
					  }
		              
			    }else{
			          AccountSetupBasics.actionNewAccount(OauthActivity.this, true);
		    	    return;
			    }
			}
		}).start();
	}

	/**
	 * Sends the push token, address and refresh token to the server. Both outcomes end in close,
	 * so the user always moves on to the profile step.
	 */
	private void registerDeviceAndToken(final String pushToken, final String emailAddress, final String refreshToken) {
		RequestObserver listener = new RequestObserver() {
			
			@Override
			public void onComplete(BaseRequest request) {
				if (request.getStatus() == RequestStatus.SUCCESS) {
					// The registration id is saved per address only on success, so a later setup
					// retries when nothing was stored.
					GcmUtil.storeRegistrationIdWithEmail(OauthActivity.this, pushToken, emailAddress);
					
					close();
				} else {
					// Without push, the account falls back to a sync interval of 5 and is
					// committed again.
					mAccount.setSyncInterval(5);
					AccountSettingsUtils.commitSettings(OauthActivity.this.getApplicationContext(), mAccount);
					EventLog.trackError(request.getErrorType().toString(), getString(R.string.flurry_event_pushtoken_registration_failed), getClass().getSimpleName());
					close();
				}
			}
		};

		PushEmailRegisterRequest request = new PushEmailRegisterRequest(pushToken, emailAddress, refreshToken);
		Registry.sApi.runRequest(listener, request);
	}

	/**
	 * Saves the current refresh token, requests a new access token for the address and finishes.
	 */
	private void relogin() {
		saveRefreshToken(mRefreshToken);
		OAuthService.generateAccessToken(getApplicationContext(), email);
		finish();
    }
	
	/**
	 * Opens the SeedMailConfig preferences and then writes to them, using the same key that
	 * registerAndContinue reads.
	 */
	private void saveRefreshToken(String refreshToken) {
		MySharedPreferences.init_SP_Instance(getApplicationContext(), "SeedMailConfig");
        MySharedPreferences.put_String("gmailRefreshToken_"+email, refreshToken);
	}

	private void signIn() {
		Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
		startActivityForResult(signInIntent, RC_SIGN_IN);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.oauth);
		Bundle bundle = this.getIntent().getExtras();
		email = bundle.getString("EMAIL");
		// The EMAIL extra must contain an @, otherwise indexing [1] throws. Surrounding spaces are
		// trimmed from the domain.
		mCurDomain = (email.split("@")[1]).trim();
		initGoogleSignOn();
		signIn();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    	case android.R.id.home:
	            NavUtils.navigateUpFromSameTask(this);
	            return true;
	        default:
	            return super.onOptionsItemSelected(item);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	    if (requestCode == RC_SIGN_IN) {
	        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
	        // Signs out once the result has been read; the signed-in account is already held in
	        // result.
	        if (mGoogleApiClient.isConnected()) {
	          Auth.GoogleSignInApi.signOut(mGoogleApiClient);                    
	        }
	        handleSignInResult(result);
	    }
	}
	@Override
	protected void onStart() {
		// Flurry session starts here and ends in onStop.
		FlurryAgent.onStartSession(this);
		super.onStart();
	}

	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		super.onStop();
	}

	/**
	 * Sets the delete policy and flags for a protocol. For example, imap sets the policy and bit
	 * 0x800 and then takes the else branch for an interval of 5, eas gets push interval and
	 * lookback -2, and any other protocol gets only the interval of 5.
	 */
	@VisibleForTesting
	public void setFlagsForProtocol(Account account, String protocol) {
	    if ("imap".equals(protocol)) {
	        account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
	        account.mFlags |= 0x800;
	    }
	    if ("eas".equals(protocol)) {
	        account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
	        account.setSyncInterval(Account.CHECK_INTERVAL_PUSH);
	        account.setSyncLookback(-2);
	    } else {
	        account.setSyncInterval(5);
	    }
	}

	@Override
	public void onConnectionFailed(@NonNull ConnectionResult arg0) {
		
	}
}
