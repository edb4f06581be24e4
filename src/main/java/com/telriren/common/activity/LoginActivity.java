/*
 * Signs a user in with a username and password, or jumps straight to the main activity when the
 * user-info broadcast returns data. The text fields copy every edit into a LoginModel, and the
 * LoginView observes that model. The login button, or the keyboard's done action, shows a loading
 * dialog and runs a LoginRequest. The result comes back as a DataUpdateEvent on the event bus,
 * which this activity receives only between onResume and onPause. A tour fragment can be laid over
 * the form; back, or a NavBackEvent, removes it.
 */
package com.telriren.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.request.impl.LoginRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.activity.infra.ActivityCodes;
import com.telriren.common.activity.infra.BaseSherlockFragmentActivity;
import com.telriren.common.activity.infra.LoggedOutActivityMarker;
import com.telriren.common.appstate.Registry;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.eventbus.event.NavBackEvent;
import com.telriren.common.fragment.TourFragment;
import com.telriren.common.fragment.dialog.BasicDialog;
import com.telriren.common.fragment.dialog.DialogFactory;
import com.telriren.common.fragment.dialog.LoadingDialog;
import com.telriren.common.log.EventLog;
import com.telriren.common.model.LoginModel;
import com.telriren.common.receiver.UserInfoBroadcastReceiver;
import com.telriren.common.util.UiUtil;
import com.telriren.common.view.LoginView;

import de.greenrobot.event.EventBus;

public class LoginActivity extends BaseSherlockFragmentActivity implements LoggedOutActivityMarker {

	/**
	 * Fragment tag for the loading dialog
	 */

	private static String FRAGTAG_LOAD_DIALOG = "load-dialog";

	/**
	 * Fragment tag for tour fragment
	 */

	public static String FRAGTAG_TOUR = "tour";

	/**
	 * Loading dialog instance
	 */

	private LoadingDialog mLoadingDialog;

	/**
	 * Model instance
	 */

	private LoginModel mModel;

	/**
	 * Inform the system to initiate the user info broadcast.
	 */

	private void broadcastUserInfoRequest() {

		Intent intent = new Intent();
		intent.setAction("com.telriren.common.ACTION_USERINFO");

		// The initial result code passed below is USERINFO_RESULT_FAILED, and only receivers
		// holding the named permission get the broadcast. The anonymous receiver runs last, so it
		// sees OK only if an earlier receiver set it.
		sendOrderedBroadcast(
				intent,
				"com.telriren.common.USER_INFO",
				new BroadcastReceiver() {

					public void onReceive(Context context, Intent intent) {

						if (getResultCode() != ActivityCodes.USERINFO_RESULT_OK) {
							return;
						}

						// Passing false returns the extras an earlier receiver set without
						// creating an empty bundle, so the call may get null when none was set.
						UserInfoBroadcastReceiver.configureAppStateFromReceivedBundle(getResultExtras(false));

						Intent loginToApp = new Intent(LoginActivity.this, Registry.sMainActivityClass);
						startActivity(loginToApp);
						// Finishing removes the login screen, so back from the main activity does
						// not return here.
						finish();

					}

				},
				null,
				ActivityCodes.USERINFO_RESULT_FAILED,
				null,
				null);

	}

	/**
	 * Get tour fragment instance.
	 * @return See Description
	 */

	private Fragment getTourFragment() {

		// Returns null when no tour is shown, which removeTourFragment treats as nothing to
		// remove.
		return getSupportFragmentManager().findFragmentByTag(FRAGTAG_TOUR);

	}

	/**
	 * Perform login operation.
	 */

	private void login() {

		// Kept in a field so that onEventMainThread can dismiss it when the result arrives.
		mLoadingDialog = LoadingDialog.newInstance(getString(R.string.dialog_msg_signing_in));
		mLoadingDialog.show(getSupportFragmentManager(), FRAGTAG_LOAD_DIALOG);

		UiUtil.hideKeyboard(this);

		// Nothing is returned here; the outcome arrives later as a DataUpdateEvent. The
		// credentials are whatever the text watchers last wrote into the model.
		runRequest(new LoginRequest(mModel.getUsername(), mModel.getPassword()));

	}

	/**
	 * Remove tour fragment from view.
	 * @return See Description
	 */

	private boolean removeTourFragment() {

		Fragment tourFragment = getTourFragment();

		if (tourFragment == null) {
			// False tells onBackPressed that back was not consumed.
			return false;
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.anim.fade_out_default, R.anim.fade_out_default);
		ft.remove(tourFragment);
		ft.commit();

		return true;

	}

	/**
	 * Display error dialog given an error type and datamodel.
	 * @param dm The datamodel
	 * @param type The error type
	 */

	private void showDialogForError(BaseDatamodel dm, RequestError.Type type) {

		BasicDialog dialog;

		// Bad credentials get a prepared dialog; every other error type shows the datamodel's
		// message under the login title.
		if (type == RequestError.Type.INVALID_USER) {
			dialog = DialogFactory.getLoginFailedCredentials(this);
		}

		else {
			dialog = BasicDialog.newInstance(
					getString(R.string.dialog_title_login),
					UiUtil.getErrorMessageForDatamodel(dm));
		}

		dialog.show(getSupportFragmentManager(), "dialog");

	}

	/**
	 * Log error.
	 * @param type The error type
	 */

	private void trackError(RequestError.Type type) {

		// Uses the same split as showDialogForError: INVALID_USER logs the bad-credentials pair,
		// and anything else logs the generic pair, tagged with this class name.
		String loginTypeMessage;
		String flurryError;

		// Failed login.
		if (type == RequestError.Type.INVALID_USER) {
			loginTypeMessage = getString(R.string.dialog_msg_login_bad_creds);
			flurryError = getString(R.string.flurry_error_login_bad_credentials);
		}

		// Generic failure.
		else {
			loginTypeMessage = getString(R.string.error_generic);
			flurryError = getString(R.string.flurry_error_login_generic);
		}

		EventLog.trackError(
				flurryError,
				loginTypeMessage,
				getClass().getSimpleName());

	}

	/**
	 * Log successful login.
	 */

	private void trackSuccess() {

		EventLog.trackEvent(getString(R.string.flurry_event_login));
		EventLog.setUserName(mModel.getUsername());
		// Stored in app state so the next onCreate prefills the username box from it.
		Registry.sAppState.setUsername(mModel.getUsername());

	}

	@Override
	public void onBackPressed() {

		// Back first closes an open tour; only when there is none does the default behaviour run.
		if (removeTourFragment() == false) {
			super.onBackPressed();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Create the instance
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		mModel = new LoginModel();

		// Restored before the listeners are set up; the values reach the boxes through the setText
		// calls at the end of onCreate.
		mModel.restoreInstanceState(savedInstanceState);

		// Get view references
		LoginView view = (LoginView) findViewById(R.id.login);
		final Button loginButton = (Button) view.findViewById(R.id.btn_login);
		Button showTourButton = (Button) view.findViewById(R.id.btn_tour);

		// Setup view callbacks
		loginButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				login();
			}
		});
		showTourButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				UiUtil.hideKeyboard(LoginActivity.this);

				TourFragment fragment = TourFragment.newInstance();
				FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.fade_in_default, R.anim.fade_out_default);
				// Added with FRAGTAG_TOUR so that back or NavBackEvent can find it and remove it.
				fragmentTransaction.add(R.id.tour_container, fragment, FRAGTAG_TOUR);
				fragmentTransaction.commit();

			}
		});

		Button activateTrialButton = (Button) view.findViewById(R.id.btn_trial);

		// The trial button is optional in the layout, so it is wired only when present.
		if (activateTrialButton != null) {
			activateTrialButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					EventLog.trackEvent(getString(R.string.flurry_event_free_trial));
					Intent intent = new Intent(LoginActivity.this, FreeTrialFormActivity.class);
					startActivity(intent);
				}

			});
		}

		EditText usernameBox = (EditText) findViewById(R.id.txt_username);

		// Check cached value for the username.
		String cachedUtoken = Registry.sAppState.getUsername();

		// Use the cached username if there is one.
		if (TextUtils.isEmpty(cachedUtoken) == false) {
			// This runs after restoreInstanceState, so a cached name in app state replaces the
			// name restored from the bundle. For example, restored "ann" and cached "bob" leaves
			// "bob".
			mModel.setUsername(cachedUtoken);
		}

		// Setup textbox callbacks
		usernameBox.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Notify model of text modification
				mModel.setUsername(s.toString());
			}

		});

		// Show the keyboard when the box gains focus
		usernameBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {

				if (hasFocus) {
					UiUtil.showKeyboard(LoginActivity.this, view);
				}

			}

		});

		// The focus listener fires only when focus changes, so this also reopens the keyboard when
		// an already focused box is tapped. Returning false lets the EditText still handle the
		// touch.
		usernameBox.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					UiUtil.showKeyboard(LoginActivity.this, view);
				}

				return false;
			}

		});

		EditText passwordBox = (EditText) findViewById(R.id.txt_password);

		// Setup textbox callbacks
		passwordBox.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mModel.setPassword(s.toString());
			}

		});

		// Show the keyboard when the box gains focus
		passwordBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			public void onFocusChange(View view, boolean hasFocus) {

				if (hasFocus) {
					UiUtil.showKeyboard(LoginActivity.this, view);
				}

			}

		});

		passwordBox.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View view, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {
					UiUtil.showKeyboard(LoginActivity.this, view);
				}

				return false;
			}

		});

		// The done action logs in only while the model reports the button enabled; other actions
		// return false and are left to the system.
		passwordBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Do not handle the event if the login button is disabled.
				if (mModel.loginButtonEnabled() == false) {
					return false;
				}

				switch (actionId) {

				case EditorInfo.IME_ACTION_DONE:
					login();
					return true;

				}

				return false;
			}
		});

		// Setup view observer
		mModel.addObserver(view);

		// Initialize view
		usernameBox.setText(mModel.getUsername());
		// setText fires the watchers above, which write the same values back into the model; the
		// observer is already attached, so the view is notified.
		passwordBox.setText(mModel.getPassword());

		getActionBar().hide();

	}

	/**
	 * Handle login result.
	 * @param event Event bus event
	 */

	public void onEventMainThread(DataUpdateEvent event) {

		// Ignore events not Login datamodels
		if (event.isFor(LoginDatamodel.class) == false) {
			return;
		}

		// Destroy dialog
		if (mLoadingDialog != null && mLoadingDialog.getDialog() != null) {
			// The field is cleared so that a second result event does not dismiss the dialog
			// again.
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}

		// Status checks
		if (event.getStatus() != RequestStatus.SUCCESS) {
			// On failure the activity stays open with the fields intact, so the user can retry.
			showDialogForError(event.getDatamodel(), event.getErrorType());
			trackError(event.getErrorType());
			return;
		}

		// Successful login
		trackSuccess();
		Intent intent = new Intent(this, Registry.sMainActivityClass);
		startActivity(intent);
		finish();

	}

	public void onEventMainThread(NavBackEvent event) {

		// The return value is ignored; the event only closes a shown tour.
		removeTourFragment();

	}

	@Override
	protected void onPause() {
		// After unregistering, a login result posted while paused does not reach this activity.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Register us as an event consumer
		EventBus.getDefault().register(this);
		// Sent on every resume, so returning to this screen can still forward to the main
		// activity.
		broadcastUserInfoRequest();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Dump model state
		mModel.saveInstanceState(outState);

	}

}
