/*
 * Runs the manual server-settings screen for a mail account, either to create a new account after
 * an address and password were typed elsewhere, or to edit the incoming and outgoing servers of an
 * existing account. Static fields carry the address, password, mode and account from the static
 * entry points to the instance the intent creates, where initData reads them. Pressing done builds
 * a Provider from the fields on a worker thread (getMyProvider), copies it into the SetupData
 * account (finishAutoSetup), runs DuplicateCheckTask and then adds AccountCheckSettingsFragment.
 * Its onCheckSettingsComplete either commits a new account through the account-manager callback,
 * optionsComplete and saveAccountAndFinish, or saves the edited host settings and finishes.
 */
package com.zenlefen.email.activity.setup;

import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.emailcommon.mail.Address;
import com.android.emailcommon.provider.Account;
import com.android.emailcommon.provider.HostAuth;
import com.android.emailcommon.utility.Utility;
import com.zenlefen.email.Email;
import com.zenlefen.email.activity.Welcome;
import com.zenlefen.email.provider.AccountBackupRestore;
import com.zenlefen.email.service.EmailServiceUtils;
import com.zenlefen.email.service.MailService;
import com.telriren.mail.R;
import com.telriren.mail.oauth.OAuthService;
import com.telriren.mail.provider.SDAccount;
import com.telriren.mail.provider.SeedMailContentProvider;
import com.telriren.mail.utils.Constants;
import com.telriren.mail.utils.JsonParser;
import com.telriren.mail.utils.MySharedPreferences;
import com.telriren.mail.utils.MyToast;
import com.telriren.mail.utils.Utils;
import com.flurry.android.FlurryAgent;

import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * Reports to the settings checker through Callbacks and takes the IMAP and SMTP security spinners'
 * choices through OnItemSelectedListener; both are registered from this class itself.
 */
@SuppressWarnings("deprecation")
public class AccountSetupIOE extends AccountSetupActivity implements AccountCheckSettingsFragment.Callbacks, AdapterView.OnItemSelectedListener {

	/**
	 * Set when DuplicateCheckTask adds the checker fragment; its checking dialog is dismissed once
	 * the check succeeds.
	 */
	private AccountCheckSettingsFragment checkerFragment;
	private ProgressDialog mProgressDialog;
	// 设置邮箱时候的全局变量
	private static String user_email;
	/**
	 * Static together with user_email above, so the static entry points can hand them to the new
	 * instance; onNext, the done handler and initData overwrite both from fields or the stored
	 * account.
	 */
	private static String user_pswd;
	private static String current_protocol = "imap";
	/**
	 * When true, a successful check in setting mode starts Welcome before finishing, and the flag
	 * is reset.
	 */
	private static boolean isAuthFail = false;
	//是否在设置模式，true为设置模式，false为初始化状态
	private static boolean isSettingMode = false;
	/**
	 * True between onStart and onStop; the account-based entry points do nothing while it is true,
	 * so a second request while the screen is visible is dropped.
	 */
	private static boolean isStarted = false;
	/**
	 * The account being edited in setting mode; the done handler writes field values into its host
	 * auths before saving.
	 */
	private static Account mCurrentAccount;
	/**
	 * Set in onPause; DuplicateCheckTask then drops its result instead of showing a dialog or
	 * adding the fragment.
	 */
	private boolean mPaused;
	/**
	 * Blocks repeated done presses while a lookup or check runs; set in onNext and the
	 * DuplicateCheckTask constructor, cleared when getMyProvider returns null, on a URI error and
	 * in onPostExecute.
	 */
	private boolean mNextButtonInhibit;
	/**
	 * Started in onCreate so getOwnerName later only waits for an answer already being computed.
	 */
	FutureTask<String> mOwnerLookupTask;
	/**
	 * Written by getMyProvider on a worker thread and read by finishAutoSetup on the same thread.
	 */
	private AccountSettingsUtils.Provider mProvider;
	LinearLayout ioe_select_ioe_layout;
	RelativeLayout btn_imap;
	RelativeLayout btn_eas;
	View btn_imap_below_bg;
	View btn_eas_below_bg;
	Button btn_imap_done;
	Button btn_eas_done;
	LinearLayout ioe_imap_layout;
	LinearLayout ioe_eas_layout;
	TextView tv_email_imap;
	TextView tv_email_eas;
	EditText et_imap_host;
	EditText et_imap_user;
	EditText et_imap_pawd;
	EditText et_imap_port;
	Spinner  sp_imap_ssl;
	EditText et_smtp_host;
	EditText et_smtp_user;
	EditText et_smtp_pawd;
	EditText et_smtp_port;
	Spinner  sp_smtp_ssl;
	EditText et_eas_server;
	EditText et_eas_domain;
	EditText et_eas_username;
	EditText et_eas_pawd;
	Switch   sw_eas_ssl;
	Switch   sw_eas_cert;
	/**
	 * Security choices as "ssl", "tls" or "none"; IMAP and SMTP follow the spinners, EAS follows
	 * its switch and so is only "ssl" or "none". getMyProvider puts them into the URI schemes.
	 */
	String sw_imap_ssl_v = "ssl";
	String sw_smtp_ssl_v = "ssl";
	String sw_eas_ssl_v  = "ssl";
	/**
	 * Counts onItemSelected calls; the first LOCK_SPINNER_COUNT of them (one per spinner) are
	 * ignored, so the ports set by initData are not replaced. The third call is the first one
	 * acted on.
	 */
	int INITIAL_LOAD_COUNT = 0;
	int LOCK_SPINNER_COUNT = 2;
	/**
	 * Follows the EAS certificate switch; when true getMyProvider adds "trustallcerts+" to both
	 * URI schemes.
	 */
	boolean shouldAcceptCertificates = false;
	/**
	 * The login in force when the screen opened; isDuplicateAccount treats an unchanged login as
	 * no duplicate.
	 */
	private String mEmailRecord = "";
	/**
	 * Chooses which set of fields onNext, getMyProvider and finishAutoSetup read.
	 */
	boolean isEas = false;

	/**
	 * Starts the manual setup screen for a new account with the given e-mail
	 * address and password.
	 * 
	 * @param activity
	 */
	// 通过初始化界面，输入目标账户的邮箱和密码，然后进入到AccountSetupIOE那边
	public static void actionAccountSetupIOE(Activity activity, String user_email, String user_pswd) {
		// New-account mode, so initData keeps the passed address and password in the fields
		// instead of loading a stored account.
		isSettingMode = false;
		AccountSetupIOE.user_email = user_email;
		AccountSetupIOE.user_pswd = user_pswd;
		// The calling screen is finished right after, so back from here does not return to it.
		activity.startActivity(new Intent(activity, AccountSetupIOE.class));
		//当用户输入完邮箱名和密码的时候，这个activity就结束了
		activity.finish();
	}

	/**
	 * 设置模式入口，用于修改已有账号的服务器设置
	 * 
	 * @param activity
	 */
	public static void actionAccountSetupIOE(Activity activity, Account account) {
		// Ignored while this screen is started; otherwise the mode, account and auth-failure flag
		// are set before the screen or the OAuth login starts.
		if (!isStarted) {
			isSettingMode = true;           //修改成在设置模式状态
			isAuthFail = false;
			mCurrentAccount = account;
			// Gmail账号走OAuth重新登录
		    if(account.isGmailAccount(activity.getApplicationContext())) {
		        OAuthService.relogin(activity.getApplicationContext(), account.getEmailAddress());
		    } else {
        		// The caller is an Activity here, so no new-task flag is needed.
        		Intent i = new Intent(activity, AccountSetupIOE.class);
        		activity.startActivity(i);
		        }
		}

	}

	/**
	 * 认证失败时登录模式入口，设置完成后会结束AccountSetupIOE，然后进入应用
	 * 
	 */
	public static void actionAccountSetupIOE(Context context, Account account, boolean authFail) {
		if (!isStarted) {
			isSettingMode = true;
			// The auth-failure flag comes from the caller, unlike the other account entry point,
			// which always clears it.
			isAuthFail = authFail;
			mCurrentAccount = account;
			// Gmail账号走OAuth重新登录
			if (account.isGmailAccount(context)) {
				OAuthService.relogin(context, account.getEmailAddress());
			} else {
				Intent i = new Intent(context, AccountSetupIOE.class);
				// The context need not be an Activity, and Android requires FLAG_ACTIVITY_NEW_TASK
				// to start an activity from a non-Activity context.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView must run before initData, which writes into the views it finds; the owner
		// lookup runs in the background so getOwnerName rarely blocks.
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the screen opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		initActionBar();
		setContentView(R.layout.account_setup_ioe);
		initView();
		initData();
		mNextButtonInhibit = false;
		mOwnerLookupTask = new FutureTask<String>(mOwnerLookupCallable);
		Utility.runAsync(mOwnerLookupTask);
	}

	public void initActionBar() {
		getActionBar().setTitle(getString(R.string.account_settings2_configure_tag));
	}

	@Override
	protected void onStart() {
		FlurryAgent.onStartSession(this);
		// Read by the static entry points to refuse a second launch while visible.
		isStarted = true;
		super.onStart();

	}
	@Override
	protected void onStop() {
		FlurryAgent.onEndSession(this);
		isStarted = false;
		super.onStop();
	}
	
	/**
	 * Dims a done button while pressed; returning false lets the click still reach
	 * onClickListener.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			Button b = (Button) v;
			if( event.getAction() == MotionEvent.ACTION_DOWN){
				b.setAlpha(0.5f);
			}else if( event.getAction() == MotionEvent.ACTION_UP){
				b.setAlpha(1.0f);
			}
			return false;
		}
	};
	
	/**
	 * Handles the IMAP and EAS tabs entirely on touch and returns true to consume the event. The
	 * tab tapped on ACTION_UP sets isEas, which decides the fields read later, and shows only its
	 * layout.
	 */
	View.OnTouchListener tabhost_onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			RelativeLayout rl = (RelativeLayout) v;
			if( event.getAction() == MotionEvent.ACTION_DOWN){
				rl.setBackgroundColor(Color.parseColor("#32809c"));
			}else if( event.getAction() == MotionEvent.ACTION_UP){
				rl.setBackgroundColor(Color.parseColor("#303030"));// normal color too
				if( v.getId() == R.id.ioe_imap_action ){
					current_protocol = "imap";
					isEas = false;					
					btn_imap_below_bg.setVisibility(View.VISIBLE);
					btn_eas_below_bg.setVisibility(View.INVISIBLE);
					ioe_eas_layout.setVisibility(View.GONE);
					ioe_imap_layout.setVisibility(View.VISIBLE);
					ioe_imap_layout.setFocusable(true);
					ioe_imap_layout.requestFocus();
					ioe_imap_layout.requestFocusFromTouch();
				}else if( v.getId() == R.id.ioe_eas_action ){
					current_protocol = "eas";
					isEas = true;					
					btn_eas_below_bg.setVisibility(View.VISIBLE);
					btn_imap_below_bg.setVisibility(View.INVISIBLE);
					ioe_imap_layout.setVisibility(View.GONE);
					ioe_eas_layout.setVisibility(View.VISIBLE);
					ioe_eas_layout.setFocusable(true);
					ioe_eas_layout.requestFocus();
					ioe_eas_layout.requestFocusFromTouch();
				}
			}
			return true;
		}
	};
	
	/**
	 * In setting mode isEas comes from the stored account's receive protocol, since initData hides
	 * the tab row. Field values are copied into mCurrentAccount, a changed login is checked
	 * against the account list, and then the row is updated and the provider path rerun. In
	 * new-account mode onNext runs unless a check is already in progress.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if( v.getId() == R.id.ioe_imap_done || v.getId() == R.id.ioe_eas_done ){
				if( isSettingMode ){
					isEas = "eas".equals(mCurrentAccount.mHostAuthRecv.mProtocol);
					if( isEas ){
						mCurrentAccount.mHostAuthRecv.mAddress = tv_email_eas.getText().toString();
						mCurrentAccount.mHostAuthRecv.mDomain = et_eas_domain.getText().toString();
						if( "".equals(mCurrentAccount.mHostAuthRecv.mDomain) || mCurrentAccount.mHostAuthRecv.mDomain == null ){
							mCurrentAccount.mHostAuthRecv.mDomain = "";
						}
						// The EAS port comes only from the SSL switch through
						// Utils.getPortfromSSL.
						mCurrentAccount.mHostAuthRecv.mPort = Utils.getPortfromSSL( "eas", sw_eas_ssl.isChecked() );
						user_email = et_eas_username.getText().toString();
						user_pswd = et_eas_pawd.getText().toString();
					}else{
						mCurrentAccount.mHostAuthRecv.mAddress = et_imap_host.getText().toString();
						mCurrentAccount.mHostAuthRecv.mAddress = et_imap_host.getText().toString();
						// The port fields must hold digits here. Empty text or other characters
						// are refused with a toast.
						try {
							mCurrentAccount.mHostAuthRecv.mPort = Integer.parseInt(et_imap_port.getText().toString());
							mCurrentAccount.mHostAuthSend.mAddress = et_smtp_host.getText().toString();
							mCurrentAccount.mHostAuthSend.mPort = Integer.parseInt(et_smtp_port.getText().toString());	
						} catch (NumberFormatException e) {
							MyToast.showToast(getApplicationContext(), R.string.email_port_not_null);
							return;
						}
						mCurrentAccount.mHostAuthRecv.mLogin = et_imap_user.getText().toString();
						mCurrentAccount.mHostAuthRecv.mPassword = et_imap_pawd.getText().toString();
						mCurrentAccount.mHostAuthSend.mLogin = et_smtp_user.getText().toString();
						mCurrentAccount.mHostAuthSend.mPassword = et_smtp_pawd.getText().toString();
						user_email = et_imap_user.getText().toString();
						user_pswd = et_imap_pawd.getText().toString();
					}
				} 
				
				if (isSettingMode) {
					// Values are taken before the duplicate check, but written only if the login
					// is not a duplicate.
					ContentValues values = AccountSettingsUtils.getAccountContentValues(mCurrentAccount);
					// Compared with mEmailRecord, so keeping the same login never counts as a
					// duplicate.
					if (isDuplicateAccount(mEmailRecord, user_email)) {
						duplicateAlertDialog();
					} else {
						// The row is updated first; SetupData then holds this account for
						// finishAutoSetup and the save methods.
						mCurrentAccount.update(AccountSetupIOE.this, values);
						SetupData.setAccount(mCurrentAccount);
						//如果是设置模式
						setUpdateHostAuthSetting();
						
					}
				} else {

					if (mNextButtonInhibit) {
						return;
					}
					onNext();
				}
			}
		}
	};
	
	/**
	 * Shared by both port fields, so it holds the text of whichever port field changed last.
	 */
	String imap_port_str = "";
	TextWatcher mTextWatcher_port = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			imap_port_str = s.toString();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Refills an emptied port field when it loses focus, using the default port for that field's
	 * current security choice.
	 */
	View.OnFocusChangeListener mFocusChange_port = new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et = (EditText) v;
			if (!hasFocus) {
				// imap_port_str holds the text of whichever port field changed last, so an empty
				// value refills the field losing focus, with the default of its spinner's security.
				if ("".equals(imap_port_str)) {
					if (et.getId() == R.id.ioe_imap_port) {
						if (sw_imap_ssl_v.equals("ssl")) {
							et.setText(Utils.getPortfromSSL("imap", true) + "");
						} else if (sw_imap_ssl_v.equals("tls")) {
							et.setText(Utils.getPortfromTLS("imap", true) + "");
						} else {
							et.setText(Utils.getPortfromTLS("imap", false) + "");
						}
					} else if (et.getId() == R.id.ioe_smtp_port) {
						if (sw_smtp_ssl_v.equals("ssl")) {
							et.setText(Utils.getPortfromSSL("smtp", true) + "");
						} else if (sw_smtp_ssl_v.equals("tls")) {
							et.setText(Utils.getPortfromTLS("smtp", true) + "");
						} else {
							et.setText(Utils.getPortfromTLS("smtp", false) + "");
						}
					}
				}
			}
		}
	};

	/**
	 * The SSL switch maps checked to "ssl" and unchecked to "none"; the certificate switch sets
	 * shouldAcceptCertificates.
	 */
	CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton switchButton, boolean isChecked) {

			if (switchButton.getId() == R.id.ioe_eas_ssl) {
				String sw_ssl_v = isChecked ? "ssl" : "none";

				if (switchButton.getId() == R.id.ioe_eas_ssl) {
					sw_eas_ssl_v = sw_ssl_v;
				}
			}

			if (switchButton.getId() == R.id.ioe_eas_cert) {
				shouldAcceptCertificates = sw_eas_cert.isChecked();
			}
		}
	};
	
	/**
	 * Binds the views and attaches touch, click, text and focus listeners; the spinner listeners
	 * are attached at the end of initData instead.
	 */
	public void initView() {
		ioe_select_ioe_layout = (LinearLayout) findViewById(R.id.ioe_select_ioe_layout);
		btn_imap = (RelativeLayout) findViewById(R.id.ioe_imap_action);
		btn_eas  = (RelativeLayout) findViewById(R.id.ioe_eas_action);
		btn_imap_below_bg = findViewById(R.id.ioe_imap_action_below_bg);
		btn_eas_below_bg = findViewById(R.id.ioe_eas_action_below_bg);
		btn_imap_done = (Button) findViewById(R.id.ioe_imap_done);
		btn_eas_done = (Button) findViewById(R.id.ioe_eas_done);
		ioe_imap_layout = (LinearLayout) findViewById(R.id.ioe_imap_layout);
		ioe_eas_layout = (LinearLayout) findViewById(R.id.ioe_eas_layout);
		btn_imap.setOnTouchListener(tabhost_onTouchListener);
		btn_eas.setOnTouchListener(tabhost_onTouchListener);
		btn_imap_done.setOnTouchListener(onTouchListener);
		btn_eas_done.setOnTouchListener(onTouchListener);
		btn_imap_done.setOnClickListener(onClickListener);
		btn_eas_done.setOnClickListener(onClickListener);

		
		tv_email_imap = (TextView) findViewById(R.id.ioe_email_imap);
		tv_email_eas = (TextView) findViewById(R.id.ioe_email_eas);
	    et_imap_host = (EditText) findViewById(R.id.ioe_imap_host);
	    et_imap_user = (EditText) findViewById(R.id.ioe_imap_user);
	    et_imap_pawd = (EditText) findViewById(R.id.ioe_imap_passowrd);
	    et_imap_port = (EditText) findViewById(R.id.ioe_imap_port);
       	sp_imap_ssl = (Spinner) findViewById(R.id.ioe_imap_ssl);
	    // Both port fields share one watcher and one focus listener, told apart by view id.
	    et_imap_port.addTextChangedListener(mTextWatcher_port);
	    et_imap_port.setOnFocusChangeListener(mFocusChange_port);
	    
	    et_smtp_host = (EditText) findViewById(R.id.ioe_smtp_host);
	    et_smtp_user = (EditText) findViewById(R.id.ioe_smtp_user);
	    et_smtp_pawd = (EditText) findViewById(R.id.ioe_smtp_passowrd);
	    et_smtp_port = (EditText) findViewById(R.id.ioe_smtp_port);
	    sp_smtp_ssl = (Spinner) findViewById(R.id.ioe_smtp_ssl);
	    et_smtp_port.addTextChangedListener(mTextWatcher_port);
	    et_smtp_port.setOnFocusChangeListener(mFocusChange_port);

	    et_eas_server = (EditText) findViewById(R.id.ioe_eas_server);
	    et_eas_domain = (EditText) findViewById(R.id.ioe_eas_domain);
	    
	    et_eas_username = (EditText) findViewById(R.id.ioe_eas_username);
	    et_eas_pawd = (EditText) findViewById(R.id.ioe_eas_password);	    
	    
	    sw_eas_ssl = (Switch) findViewById(R.id.ioe_eas_ssl);
	    sw_eas_ssl.setOnCheckedChangeListener(switchListener);
	    sw_eas_cert = (Switch) findViewById(R.id.ioe_eas_cert);
	    sw_eas_cert.setOnCheckedChangeListener(switchListener);
	}

	/**
	 * Fills every field from the static address and password with the SSL default ports, then in
	 * setting mode replaces them with the stored account's values and hides the tab row.
	 */
	public void initData() {
		// Recorded before any edit, so a later duplicate check can tell whether the login changed.
		mEmailRecord = user_email;
		tv_email_imap.setText(user_email);
		tv_email_eas.setText(user_email);
	    et_imap_user.setText(user_email);
		et_imap_pawd.setText(user_pswd);
		et_imap_port.setText(Utils.getPortfromSSL("imap", true) + "" );
		et_smtp_user.setText(user_email);
		et_smtp_pawd.setText(user_pswd);
		et_smtp_port.setText(Utils.getPortfromSSL("smtp", true) + "" );
		et_eas_username.setText(user_email);
		et_eas_pawd.setText(user_pswd);
	    if (isSettingMode) {
	    	ioe_select_ioe_layout.setVisibility(View.GONE);
	    	isEas = "eas".equals(mCurrentAccount.mHostAuthRecv.mProtocol);
	    	// In setting mode the stored login and password replace the static values, and
	    	// mEmailRecord follows the login.
	    	user_email = mCurrentAccount.mHostAuthRecv.mLogin;
			user_pswd = mCurrentAccount.mHostAuthRecv.mPassword;
			mEmailRecord = user_email;
	    	if( isEas ){
	    		current_protocol = "eas";
	    		ioe_eas_layout.setVisibility(View.VISIBLE);
	    		ioe_imap_layout.setVisibility(View.GONE);
				tv_email_eas.setText(mCurrentAccount.mEmailAddress);
				et_eas_server.setText(mCurrentAccount.mHostAuthSend.mAddress);
			    et_eas_domain.setText(mCurrentAccount.mHostAuthRecv.mDomain);
			    et_eas_username.setText(mCurrentAccount.mHostAuthRecv.mLogin);
			    et_eas_pawd.setText(mCurrentAccount.mHostAuthRecv.mPassword);
			    // The switch state is derived from the stored port by Utils.getSSLfromPort.
			    sw_eas_ssl.setChecked(Utils.getSSLfromPort(mCurrentAccount.mHostAuthRecv.mPort));
			    shouldAcceptCertificates = mCurrentAccount.mHostAuthRecv.shouldTrustAllServerCerts();
			    sw_eas_cert.setChecked(shouldAcceptCertificates);
	    	}else{
	    		current_protocol = "imap";
				ioe_imap_layout.setVisibility(View.VISIBLE);
				ioe_eas_layout.setVisibility(View.GONE);
				tv_email_imap.setText(mCurrentAccount.mEmailAddress);
			    et_imap_host.setText( mCurrentAccount.mHostAuthRecv.mAddress);
			    et_imap_user.setText( mCurrentAccount.mHostAuthRecv.mLogin);
			    et_imap_pawd.setText( mCurrentAccount.mHostAuthRecv.mPassword);
			    et_imap_port.setText(mCurrentAccount.mHostAuthRecv.mPort + "");
			    // Spinner positions are 0 for SSL, 1 for TLS and 2 for none, chosen from the
			    // stored port.
			    if( Utils.getSSLfromPort( mCurrentAccount.mHostAuthRecv.mPort ) ){
			    	sp_imap_ssl.setSelection(0);
			    }else if( Utils.getTLSfromPort( mCurrentAccount.mHostAuthRecv.mPort ) ){
			    	sp_imap_ssl.setSelection(1);
			    }else{
			    	sp_imap_ssl.setSelection(2);
			    }
			    // The selected label is lowercased, so labels "SSL", "TLS" and "NONE" give the
			    // values getMyProvider expects.
			    sw_imap_ssl_v = sp_imap_ssl.getSelectedItem().toString().toLowerCase();
			    
			    if( Utils.getSSLfromPort( mCurrentAccount.mHostAuthSend.mPort ) ){
			    	sp_smtp_ssl.setSelection(0);
			    }else if( Utils.getTLSfromPort( mCurrentAccount.mHostAuthSend.mPort ) ){
			    	sp_smtp_ssl.setSelection(1);
			    }else{
			    	sp_smtp_ssl.setSelection(2);
			    }
			    sw_smtp_ssl_v = sp_smtp_ssl.getSelectedItem().toString().toLowerCase();
			    
				et_smtp_host.setText(mCurrentAccount.mHostAuthSend.mAddress);
				et_smtp_user.setText(mCurrentAccount.mHostAuthSend.mLogin);
				et_smtp_pawd.setText(mCurrentAccount.mHostAuthSend.mPassword);
				et_smtp_port.setText(mCurrentAccount.mHostAuthSend.mPort + "");
				
	    	}
	    }

		// 设置imap服务的ssl选择监听
		sp_imap_ssl.setOnItemSelectedListener(this);
		// 设置smtp服务的ssl选择监听
		sp_smtp_ssl.setOnItemSelectedListener(this);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// The home button closes the screen without saving.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Common code to set up provider-specific parameters in an account and then
	 * start the settings check.
	 */
	private void finishAutoSetup() {
		// Runs on the worker thread started by onNext or setUpdateHostAuthSetting. It copies the
		// provider into the SetupData account's receive and send host auths and starts the
		// duplicate check; a URI that cannot be parsed clears the saved preference and leaves the
		// screen open.
		try {
			// Fills incomingUri, outgoingUri and the usernames, which getMyProvider leaves null,
			// from the templates and user_email; they are read right after.
			mProvider.expandTemplates(user_email);
			Account account = SetupData.getAccount();
			HostAuth recvAuth = account.getOrCreateHostAuthRecv(AccountSetupIOE.this);
			//recv auth
			HostAuth.setHostAuthFromString(recvAuth, mProvider.incomingUri);
			

			// Both directions use the same password, taken from user_pswd.
			recvAuth.setLogin(mProvider.incomingUsername, user_pswd);

			//send auth
			HostAuth sendAuth = account.getOrCreateHostAuthSend(AccountSetupIOE.this);
			HostAuth.setHostAuthFromString(sendAuth, mProvider.outgoingUri);

			sendAuth.setLogin(mProvider.outgoingUsername, user_pswd);
			// For EAS the domain comes from the domain field, which onNext and
			// setUpdateHostAuthSetting pass to getMyProvider.
			if (isEas) {
				// getMyProvider keeps the Exchange domain typed in as the provider's domain
				recvAuth.mDomain = mProvider.domain;
				sendAuth.mDomain = mProvider.domain;
			}
			// Setup the default data for the account
			if (!isSettingMode) {
				populateSetupData(getOwnerName(), user_email, false);
			}

			// Start the DB check now
			DuplicateCheckTask dupeTask = new DuplicateCheckTask(AccountSetupIOE.this, recvAuth.mAddress, mProvider.incomingUsername);
			dupeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (URISyntaxException e) {
			// Clears the "isp_" entry for this address in the SeedMailConfig preferences, as the
			// worker threads do before the lookup.
			MySharedPreferences.init_SP_Instance(this, "SeedMailConfig");
			MySharedPreferences.put_String("isp_" + user_email, "");
			// The screen stays, with what was typed, for the server to be mended.
			mNextButtonInhibit = false;
			showToastInThread(R.string.account_setup_failed_ioerror);
		}
	}

	/**
	 * Waits for the owner lookup started in onCreate; gives null if it was interrupted, failed or
	 * found no name.
	 */
	private String getOwnerName() {
		String name = null;
		try {
			name = mOwnerLookupTask.get();
		} catch (InterruptedException e) {
		} catch (ExecutionException e) {
		}
		return name;
	}

	/**
	 * Reads the sender name of the default account; an id of -1 means there is none, and the
	 * result stays null.
	 */
	private final Callable<String> mOwnerLookupCallable = new Callable<String>() {
		@Override
		public String call() {
			String result = null;
			Context context = AccountSetupIOE.this;
			long defaultId = Account.getDefaultAccountId(context);
			if (defaultId != -1L) {
				Account account = Account.restoreAccountWithId(context, defaultId);
				if (account != null) {
					result = account.getSenderName();
				}
			}
			return result;
		}
	};

	/**
	 * Compares case-insensitively; a login equal to origin is never a duplicate, and a null or
	 * empty account list gives false. origin must not be null, as it is dereferenced first.
	 */
	private boolean isDuplicateAccount(String origin, String checkAddres) {
		List<SDAccount> accounts;
		// no change to email
		if (origin.equalsIgnoreCase(checkAddres)) {
			return false;
		}
		// check existing list
		accounts = SeedMailContentProvider.getInstant().getAccountsList(this);
		if (accounts != null && accounts.size() > 0) {
			for (SDAccount sdAccount : accounts) {
				if (sdAccount.mEmailAddress.equalsIgnoreCase(checkAddres)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Shows the address in user_email in the duplicate message; the OK button only closes the
	 * dialog.
	 */
	private void duplicateAlertDialog() {
		new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.account_duplicate_dlg_title))
				.setMessage(String.format(getResources().getString(R.string.account_duplicate_dlg_message_fmt),user_email))
				.setPositiveButton(getResources().getString(R.string.okay_action), null).show();
	}

	/**
	 * Reads the login and password from the visible tab into SetupData, then refuses duplicates in
	 * new-account mode, an empty login and, for IMAP only, a login that is not a valid address,
	 * before the lookup starts.
	 */
	private void onNext() {
		if( isEas ){
			user_email = et_eas_username.getText().toString();
			user_pswd = et_eas_pawd.getText().toString();
		}else{
			user_email = et_imap_user.getText().toString();
			user_pswd = et_imap_pawd.getText().toString();
		}
		SetupData.setUsername(user_email);
		SetupData.setPassword(user_pswd);

		if (!isSettingMode && SeedMailContentProvider.getInstant().hasEmailAccount(this, user_email)) {
			duplicateAlertDialog();
			return;
		}
		
		if (TextUtils.isEmpty(user_email)) {
			MyToast.showToast(getApplicationContext(), R.string.email_not_null);
			return;
		}
		if( !isEas ){
			if (!Address.isAllValid(user_email)) {
				MyToast.showToast(getApplicationContext(), R.string.email_format_not_right);
				return;
			}
		}
		// The provider lookup and settings check run off the UI thread. A null provider ends the
		// thread after its toast, clearing mNextButtonInhibit.
		mNextButtonInhibit = true;
		// Each thread run clears the stored preference, derives the domain and builds the provider
		// off the UI thread.
		new Thread(new Runnable() {
			public void run() {
				MySharedPreferences.init_SP_Instance(AccountSetupIOE.this, "SeedMailConfig");
				MySharedPreferences.put_String("isp_" + user_email, "");
				String domain = "";
				if( isEas ){
					domain = et_eas_domain.getText().toString();
				}else{
					domain = user_email.split("@")[1].trim();		
				}
				mProvider = getMyProvider( domain );
				if (mProvider != null) {
					// getMyProvider always sets note to null, so this branch goes on to
					// finishAutoSetup.
					if (mProvider.note != null) {
						AccountSetupBasics.NoteDialogFragment ndf = AccountSetupBasics.NoteDialogFragment.newInstance(mProvider.note);
						ndf.show(getFragmentManager(), "NoteDialogFragment");
					} else {
						finishAutoSetup();
					}
					return;
				}
				mNextButtonInhibit = false;
			}
		}).start();
	}

	/** called by AccountCheckSettingsFragment upon completion of checking settings **/
	@Override
	public void onCheckSettingsComplete(int result) {
		if (result == 0) {
			if (!isSettingMode) {
				setAccountSetupOptions();
			} else {
				if( isEas ){
					saveEasSettingsAfterEdit(this);
				}else{
					saveImapSettingsAfterEdit(this);
				}
				if (checkerFragment != null) {
					checkerFragment.recoverAndDismissCheckingDialog();
				}
				if (isAuthFail) {
					Welcome.actionStart(this);
					isAuthFail = false;
				}
				finish();
			}
		}
	}

	@Override
	public void onAutoDiscoverComplete(int result, HostAuth hostAuth) {

	}

	// Checks for a duplicate account, then starts the settings check
	private class DuplicateCheckTask extends AsyncTask<Void, Void, Boolean> {
		private final String mCheckLogin;

		public DuplicateCheckTask(Context context, String address, String checkLogin) {
			mCheckLogin = checkLogin;
			// Set at creation so done is blocked from before execution until onPostExecute.
			mNextButtonInhibit = true;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			return isDuplicateAccount(mEmailRecord, mCheckLogin);
		}

		// Present "Account already exists" dialog if the account already exists
		@Override
		protected void onPostExecute(Boolean exists) {
			mNextButtonInhibit = false;
			// The inhibit is already cleared, so after a pause the user can press done again.
			if (mPaused) {
				return;
			}
			if (exists) {
				duplicateAlertDialog();
			} else {
				// ask the checker fragment to check settings and update progress
				// dialog
				checkerFragment = AccountCheckSettingsFragment.newInstance(3, null);
				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				try {
					transaction.add(checkerFragment, "AccountCheckSettingsFragment");
					transaction.addToBackStack("back");
					transaction.commit();
				} catch (Exception e) {
				}
			}
		}
	}

	/*
	 * Finishes setting up a new account and commits it to the database.
	 * Returns true if the account was already saved.
	 */
	public boolean setAccountSetupOptions() {
		Account account = SetupData.getAccount();

		if (account.isSaved()) {
			// Account is already saved.
			return true;
		}

		account.setDisplayName(account.getEmailAddress());
		// & binds tighter than |, so this is (flags & ~0x101) | 1; for example 0x105 becomes
		// 0x004, then 0x005.
		int newFlags = account.getFlags() & ~0x101 | 1;

		// determine whether account in question is EAS for sync settings
		boolean isEas = "eas".equals(account.getOrCreateHostAuthRecv(this).mProtocol);

		account.setFlags(newFlags);
		if (isEas) {
			// These values replace those set earlier by setFlagsForProtocol: EAS gets lookback 3
			// and push, others an interval of 5.
			account.setSyncLookback(3);
			account.setSyncInterval(Account.CHECK_INTERVAL_PUSH);
		} else {
			account.setSyncInterval(5);
		}
		if (account.mHostAuthRecv == null) {
			throw new IllegalStateException("in AccountSetupOptions with null mHostAuthRecv");
		}
		// mark the account incomplete
		account.mFlags |= Account.FLAGS_INCOMPLETE;

		// If we've got a security policy, set it up and put the account on security hold
		if (isEas && SetupData.getPolicy() != null) {
				account.mFlags |= Account.FLAGS_SECURITY_HOLD;
		        account.mPolicy = SetupData.getPolicy();
			}
		AccountSettingsUtils.commitSettings(this, account);
		MailService.setupAccountManagerAccount(this, account, true, false, false, mAccountManagerCallback);
		return false;
	}

	/**
	 * Called by the account manager after registration; moves dismissal of the checking dialog and
	 * optionsComplete to the UI thread. The catch covers only posting that work.
	 */
	AccountManagerCallback<Bundle> mAccountManagerCallback = new AccountManagerCallback<Bundle>() {
		@Override
		public void run(AccountManagerFuture<Bundle> future) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (checkerFragment != null) {
							checkerFragment.recoverAndDismissCheckingDialog();
						}
						optionsComplete();
					}
				});
			} catch (Exception e) {
				Log.d("Email", "addAccount failed: " + e);
				showErrorDialog(R.string.account_setup_failed_dlg_auth_message, R.string.system_account_create_failed);
			}
		}
	};

	/**
	 * Show an error dialog, and when it is dismissed, end this activity.
	 * 
	 * @param msgResId
	 *            resource string id
	 * @param args
	 *            format args for above
	 */
	private void showErrorDialog(final int msgResId, final Object... args) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(AccountSetupIOE.this).setIconAttribute(android.R.attr.alertDialogIcon)
						.setTitle(getString(R.string.account_setup_failed_dlg_title)).setMessage(getString(msgResId, args))
						.setCancelable(true)
						.setPositiveButton(getString(R.string.account_setup_failed_dlg_edit_details_action),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								}).show();
			}
		});
	}

	/**
	 * On a background thread: clears the security hold, commits, enables services, starts the
	 * Exchange service, dismisses any progress dialog, opens the profile screen and finishes.
	 */
	private void saveAccountAndFinish() {
		Utility.runAsync(new Runnable() {
			@Override
			public void run() {
				AccountSetupIOE saveAccount = AccountSetupIOE.this;
				Account account = SetupData.getAccount();
				// clear the security hold flag
				account.mFlags &= ~Account.FLAGS_SECURITY_HOLD;
				AccountSettingsUtils.commitSettings(saveAccount, account);
				Email.setServicesEnabledSync(saveAccount);
				EmailServiceUtils.startExchangeService(saveAccount);
				if(mProgressDialog != null){
					Utils.dismissProgressDialog(mProgressDialog);
				}
				AccountSetupProfile.actionAccountSetupProfile(saveAccount, account.mId, user_email, 0);
				finish();
			}
		});
	}

	/**
	 * Reports a null result to any waiting authenticator response once and clears it, clears the
	 * incomplete flag, sets the default ringtone and commits. An account on security hold goes to
	 * AccountSecurity with request code 1 before being saved.
	 */
	private void optionsComplete() {
		AccountAuthenticatorResponse aar = SetupData.getAccountAuthenticatorResponse();

		if (aar != null) {
			aar.onResult(null);
			SetupData.setAccountAuthenticatorResponse(null);
		}
		Account account = SetupData.getAccount();
		// clear the incomplete flag
		account.mFlags &= ~Account.FLAGS_INCOMPLETE;
		account.mRingtoneUri = Constants.getDefaultRingtoneUri();
		AccountSettingsUtils.commitSettings(this, account);
		// If the account is on security hold, ask for policy approval first
		if ((account.mFlags & Account.FLAGS_SECURITY_HOLD) != 0) {
			startActivityForResult(AccountSecurity.actionUpdateSecurityIntent(this, account.mId, false), 1);
			return;

		}
		saveAccountAndFinish();

	}

	/**
	 * Any result, whatever the request or result code, goes on to saveAccountAndFinish.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		saveAccountAndFinish();
	}

	/**
	 * Needs mHostAuthRecv already set; finishAutoSetup creates it through getOrCreateHostAuthRecv
	 * before calling here.
	 */
	private void populateSetupData(String name, String email, boolean setDefault) {
		Account account = SetupData.getAccount();
		account.setSenderName(name);
		account.setEmailAddress(email);
		account.setDisplayName(email);
		account.setDefaultAccount(setDefault);
		SetupData.setDefault(setDefault);

		setFlagsForProtocol(account, account.mHostAuthRecv.mProtocol);
	}

	/**
	 * IMAP gets the on-delete policy and flag 0x800; EAS gets the on-delete policy, push and
	 * lookback -2; every other protocol, IMAP included, gets an interval of 5.
	 */
	public static void setFlagsForProtocol(Account account, String protocol) {
		if ("imap".equals(protocol)) {
			// Set a default deletion policy for IMAP accounts
			account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
			account.mFlags |= 0x800;
		}

		// setup the new account's sync options
		if ("eas".equals(protocol)) {
			account.setDeletePolicy(Account.DELETE_POLICY_ON_DELETE);
			account.setSyncInterval(Account.CHECK_INTERVAL_PUSH);
			account.setSyncLookback(-2);
		} else {
			account.setSyncInterval(5);
		}
	}

	/**
	 * Marks the pause for DuplicateCheckTask and dismisses any progress dialog.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mPaused = true;
		Utils.dismissProgressDialog(mProgressDialog);
	}

	@Override
	public void onResume() {
		super.onResume();
		mPaused = false;
	}

	/**
	 * Writes the account row and both host-auth rows from SetupData, then backs up accounts.
	 */
	public void saveImapSettingsAfterEdit(Context context) {
		Account account = SetupData.getAccount();
		account.update(context, account.toContentValues());
		account.mHostAuthRecv.update(context, account.mHostAuthRecv.toContentValues());
		account.mHostAuthSend.update(context, account.mHostAuthSend.toContentValues());
		AccountBackupRestore.backup(context);
	}
	
	/**
	 * Writes only the host-auth rows, tells the Exchange service the host changed (a
	 * RemoteException is ignored), then backs up.
	 */
	public void saveEasSettingsAfterEdit(Context context) {
		Account account = SetupData.getAccount();
		account.mHostAuthRecv.update(context, account.mHostAuthRecv.toContentValues());
		account.mHostAuthSend.update(context, account.mHostAuthSend.toContentValues());

		try {
			EmailServiceUtils.getExchangeService(context, null).hostChanged(account.mId);
		} catch (RemoteException e) {
		}
		AccountBackupRestore.backup(context);
	}

    /**
     * Validates the fields of the visible tab, toasting through showToastInThread and returning
     * null on the first empty login, password, host or port, then builds a Provider whose URI
     * templates come from the fields. Logins and passwords are trimmed only for these checks.
     */
    public AccountSettingsUtils.Provider getMyProvider(String domain){
    	JsonParser.Auth ia = new JsonParser.Auth();
    	JsonParser.Auth oa = new JsonParser.Auth();

    	if (isEas) {
    		String _elogin = et_eas_username.getText().toString().trim();
    		String _epawd= et_eas_pawd.getText().toString().trim();
    		if(TextUtils.isEmpty(_elogin)){
    			showToastInThread(R.string.email_not_null);
    			return null;
    		}
    		
    		if(TextUtils.isEmpty(_epawd)){
    			showToastInThread(R.string.pswd_not_null);
    			return null;
    		}
    		
    		ia.hostname = et_eas_server.getText().toString();
    		ia.secure = sw_eas_ssl_v;
    		ia.port = "";
    		ia.acceptAllCertificates = shouldAcceptCertificates;
    		String hostname_imap = ia.hostname;
    		String hostname_smap = ia.hostname;

    		if(TextUtils.isEmpty(hostname_imap) || TextUtils.isEmpty(hostname_smap)){
    			showToastInThread(R.string.email_server_not_null);
    			return null;
    		}
    		// EAS收发使用同一服务器配置
    		oa = ia;
    	}else{
    		ia.hostname = et_imap_host.getText().toString();
    		ia.secure = sw_imap_ssl_v;
    		ia.port = et_imap_port.getText().toString(); 
    		oa.hostname = et_smtp_host.getText().toString();
    		oa.secure = sw_smtp_ssl_v;
    		oa.port = et_smtp_port.getText().toString(); 
    		
    		String _ilogin = et_imap_user.getText().toString().trim();
    		String _ipawd= et_imap_pawd.getText().toString().trim();
    		String _ologin = et_smtp_user.getText().toString().trim();
    		String _opawd= et_smtp_pawd.getText().toString().trim();

    		if(TextUtils.isEmpty(_ilogin) || TextUtils.isEmpty(_ologin)){
    			showToastInThread(R.string.email_not_null);
    			return null;
    		}
    		
    		if(TextUtils.isEmpty(_ipawd) || TextUtils.isEmpty(_opawd)){
    			showToastInThread(R.string.pswd_not_null);
    			return null;
    		}
    		
    		String hostname_imap = ia.hostname;
    		String hostname_smap = oa.hostname;
    		String port_imap = ia.port;
    		String port_smtp = oa.port;

    		if(TextUtils.isEmpty(hostname_imap) || TextUtils.isEmpty(hostname_smap)){
    			showToastInThread(R.string.email_server_not_null);
    			return null;
    		}
    		if(TextUtils.isEmpty(port_imap) || TextUtils.isEmpty(port_smtp)){
    			showToastInThread(R.string.email_port_not_null);
    			return null;
    		}
    	}

		AccountSettingsUtils.Provider mp = new AccountSettingsUtils.Provider();
		mp.domain = domain;
		mp.id = "";
		mp.incomingUri = null;// 接收服务器地址
		String C_IMAP_PROTOCOL_ = "imap";
		String C_SMTP_PROTOCOL_ = "smtp";
		String C_EAS_PROTOCOL_  = "eas";
		String incomingProtocol = C_IMAP_PROTOCOL_;
		String outgoingProtocol = C_SMTP_PROTOCOL_;		
		if (isEas) {
			incomingProtocol = C_EAS_PROTOCOL_;
			outgoingProtocol = C_EAS_PROTOCOL_;
		}
		String security_i = "";
		String security_s = "";
		// Each URI carries its own security part: "ssl" yields "+ssl+", "none" none.
		security_i = ia.secure.equals("none") ? "" : "+" + ia.secure + "+";
		security_s = oa.secure.equals("none") ? "" : "+" + oa.secure + "+";

		String trustallcert = "";
		if (ia.acceptAllCertificates) {
			trustallcert = "trustallcerts+";
		}
		mp.incomingUriTemplate = incomingProtocol + security_i + trustallcert + "://" + ia.hostname + ":" + ia.port;// imap://xxx.xx.xx:端口

		mp.incomingUsername = null;
		// "$email" is left for expandTemplates in finishAutoSetup to fill with user_email.
		mp.incomingUsernameTemplate = "$email";
		mp.label = "";
		mp.note = null;
		mp.outgoingUri = null;
		mp.outgoingUriTemplate = outgoingProtocol + security_s + trustallcert + "://" + oa.hostname + ":" + oa.port;
		mp.outgoingUsername = null;
		mp.outgoingUsernameTemplate = "$email";
		return mp;
	}
	    
	/**
	 * Posts the toast to the UI thread, so the worker threads in onNext, setUpdateHostAuthSetting
	 * and finishAutoSetup can report errors.
	 */
	public void showToastInThread(final int resID) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				MyToast.showToast(AccountSetupIOE.this, resID);
			}
		});
	}	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
		// 前LOCK_SPINNER_COUNT次回调来自两个spinner的初始化，忽略之
		INITIAL_LOAD_COUNT++;
		if (INITIAL_LOAD_COUNT > LOCK_SPINNER_COUNT) {
			// Matches the uppercase labels, sets the port field to the default for that choice and
			// records the lowercase value used by getMyProvider.
			if (parent.getId() == R.id.ioe_imap_ssl) {
				if (parent.getItemAtPosition(pos).equals("SSL")) {
					et_imap_port.setText(Utils.getPortfromSSL("imap", true) + "" );
					sw_imap_ssl_v = "ssl";
				} else if (parent.getItemAtPosition(pos).equals("TLS")) {
					et_imap_port.setText(Utils.getPortfromTLS("imap", true) + "" );
					sw_imap_ssl_v = "tls";
				} else if (parent.getItemAtPosition(pos).equals("NONE")) {
					et_imap_port.setText(Utils.getPortfromSSL("imap", false) + "" );
					sw_imap_ssl_v = "none";
				}
			}
			if (parent.getId() == R.id.ioe_smtp_ssl) {
				if (parent.getItemAtPosition(pos).equals("SSL")) {
					et_smtp_port.setText(Utils.getPortfromSSL("smtp", true) + "" );
					sw_smtp_ssl_v = "ssl";
				} else if (parent.getItemAtPosition(pos).equals("TLS")) {
					et_smtp_port.setText(Utils.getPortfromTLS("smtp", true) + "" );
					sw_smtp_ssl_v = "tls";
				} else if (parent.getItemAtPosition(pos).equals("NONE")) {
					et_smtp_port.setText(Utils.getPortfromSSL("smtp", false) + "" );
					sw_smtp_ssl_v = "none";
				}
			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Setting mode's counterpart of onNext's worker: it derives the domain, builds the provider
	 * and runs finishAutoSetup, whose check ends in onCheckSettingsComplete saving the edit. A
	 * null provider ends the thread after its toast.
	 */
	private void setUpdateHostAuthSetting() {
		new Thread(new Runnable() {
			public void run() {
				MySharedPreferences.init_SP_Instance(AccountSetupIOE.this, "SeedMailConfig");
				MySharedPreferences.put_String("isp_" + user_email, "");
				String domain = "";
				if( isEas ){
					domain = et_eas_domain.getText().toString();
				}else{
					String[] parts = user_email.split("@");
					// A login without "@" gives an empty domain, for example "user" gives "".
					domain = parts.length > 1 ? parts[1].trim() : "";
				}
				mProvider = getMyProvider( domain );
				if (mProvider != null) {
					if (mProvider.note != null) {
						AccountSetupBasics.NoteDialogFragment ndf = AccountSetupBasics.NoteDialogFragment.newInstance(mProvider.note);
						ndf.show(getFragmentManager(), "NoteDialogFragment");
					} else {
						finishAutoSetup();
					}
					return;
				}
			}
		}).start();
	}	
}
