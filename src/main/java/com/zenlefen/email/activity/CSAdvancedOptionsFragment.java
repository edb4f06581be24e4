/*
 * Shows a screen of sharing options (lead form, expiration, download placement and three switches)
 * and hands the user's choices back as a Bundle through getOptionValues. When the view is created
 * it checks the client's auth token: if there is none it shows a login dialog, otherwise it
 * fetches pitch options from the server to build the lead form list. The fetch shows a progress
 * dialog, retries on ordinary failures and reports through mPresentationHandler, which closes the
 * dialog and shows an alert when the fetch fails. Tapping a row opens a list dialog, and the
 * choice updates both the row's text and the matching field.
 */
package com.zenlefen.email.activity;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.telriren.Util.Util;
import com.telriren.api.context.TelrirenApi;
import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.impl.PreviewLinkRequest.DownloadType;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.appcontext.CSController;
import com.telriren.common.appstate.Registry;
import com.telriren.common.util.UiUtil;
import com.telriren.mail.R;
import com.telriren.mail.utils.MySharedPreferences;

public class CSAdvancedOptionsFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Holds the vid of the chosen lead form, or an empty string for the first, fixed entry.
	 */
	String mLeadForm = "";
	/**
	 * Holds the number read from cs_expiration_num_list at the same index as the chosen label, and
	 * stays 0 until the user picks one.
	 */
	int mExpireDays = 0;
	RelativeLayout mContactInfoLayout;
	RelativeLayout mExpireLayout;
	RelativeLayout mDownloadLayout;

	TextView mContactInfoContent;
	TextView mExpireContent;
	TextView mDownloadContent;

	Switch mViewAlertsSwitch;
	Switch mFeedbackSwitch;
	Switch mForwardsSwitch;

	/**
	 * These two arrays run in parallel: index 0 holds a fixed label with an empty vid, and index i
	 * holds leadform_options[i-1]. Both stay null until a pitch options fetch succeeds.
	 */
	String[] LeadFormNameArray;
	String[] LeadFormVIDArray;

	DownloadType downloadType = DownloadType.off;

	ProgressDialog mProgressDialog;
	final int mRequestSuccess = 0x01;
	final int mRequestFail = 0x02;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Any
	 * progress dialog is dismissed before the switch, so both outcomes end the loading state. The
	 * shown senders use sendEmptyMessage, which leaves obj null, so the generic load-fail text is
	 * what appears.
	 */
	Handler mPresentationHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
			switch (msg.what) {
			case mRequestSuccess:
				break;
			case mRequestFail:
				if (msg.obj != null) {
					showAlertDialog(msg.obj.toString());
				} else {
					showAlertDialog(getString(R.string.cs_option_load_fail));
				}
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(
				R.layout.cs_advanced_options_fragment, container, false);
		mContactInfoLayout = (RelativeLayout) v
				.findViewById(R.id.contact_info_layout);
		mExpireLayout = (RelativeLayout) v.findViewById(R.id.expire_layout);
		mDownloadLayout = (RelativeLayout) v
				.findViewById(R.id.download_layout);

		mContactInfoContent = (TextView) v
				.findViewById(R.id.contact_info_content);
		mExpireContent = (TextView) v.findViewById(R.id.expire_content);
		mDownloadContent = (TextView) v.findViewById(R.id.download_content);

		mViewAlertsSwitch = (Switch) v.findViewById(R.id.view_alerts_switcher);
		mFeedbackSwitch = (Switch) v.findViewById(R.id.feedback_switcher);
		mForwardsSwitch = (Switch) v.findViewById(R.id.forwards_switcher);

		mContactInfoLayout.setOnClickListener(this);
		mExpireLayout.setOnClickListener(this);
		mDownloadLayout.setOnClickListener(this);

		MySharedPreferences.init_SP_Instance(getActivity(),
				"TelriRenConfig");

		String userEmail = Registry.sAppState.getUsername();
		// With an empty token no fetch is made, so the lead form arrays stay null.
		if (TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken())) {
			CSController.getInstance().showCSLoginDialog(getActivity());
		} else {
			getPitchOption(userEmail, Registry.sApi);
		}
		// View alerts starts checked, while the other two switches keep their state from the
		// layout.
		mViewAlertsSwitch.setChecked(true);

		return v;
	}

	/**
	 * Counts retries across recursive calls. It resets to 0 only after giving up, not after a
	 * success.
	 */
	int PitchReTime = 0;
	private void getPitchOption(final String email, final TelrirenApi csApi) {
		// The dialog is built on the main thread. Any earlier dialog is dismissed first, so each
		// retry replaces the old one instead of stacking another.
		Util.runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = UiUtil.createSimpleProgressDialog(
						getActivity(), getString(R.string.loading));
			}
		});
		CSController.getInstance().requestPitchOptions(email, csApi,
				new RequestObserver<BaseRequest<?>>() {

					@Override
					public void onComplete(BaseRequest<?> request) {
						// The callback can arrive after the fragment is detached, and getString
						// and getActivity need an attached fragment.
						if (!isAdded()) {
							return;
						}
						if (request.getStatus() == RequestStatus.SUCCESS) {
							UserDatamodel userInfo = (UserDatamodel) request
									.getDatamodel();
							PitchOptionsDatamodel pitchOptions = userInfo.pitch_options;

							// With two options from the server, for example, both arrays get
							// length 3: names are [fixed label, A, B] and vids are ["", vidA,
							// vidB].
							LeadFormNameArray = new String[pitchOptions.leadform_options.length + 1];
							LeadFormVIDArray = new String[pitchOptions.leadform_options.length + 1];
							for (int i = 0; i < pitchOptions.leadform_options.length + 1; i++) {
								if (i == 0) {
									LeadFormNameArray[i] = getString(R.string.cs_lead_from_0);
									LeadFormVIDArray[i] = "";
								} else {
									LeadFormNameArray[i] = pitchOptions.leadform_options[i - 1].name;
									LeadFormVIDArray[i] = pitchOptions.leadform_options[i - 1].vid;
								}
							}
							mPresentationHandler
									.sendEmptyMessage(mRequestSuccess);
						} else if (request.getStatus() == RequestStatus.FAILED
								&& request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
							// An expired token ends the host activity with result code -10 instead
							// of retrying.
							getActivity()
									.setResult(-10);
							getActivity().finish();
						} else if (PitchReTime < 5) {
							getPitchOption(email, csApi);
							PitchReTime += 1;
						} else {
							PitchReTime = 0;
							mPresentationHandler.sendEmptyMessage(mRequestFail);
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.expire_layout:
			showListDialog(mExpireContent, R.array.cs_expiration_list);
			break;
		case R.id.download_layout:
			showListDialog(mDownloadContent, R.array.cs_download_list);
			break;
		case R.id.contact_info_layout:
			showListDialog(mContactInfoContent, LeadFormNameArray);
			break;
		}

	}

	private void showAlertDialog(String message) {
		AlertDialog.Builder confirm_builder = new AlertDialog.Builder(
				getActivity());
		confirm_builder
				.setMessage(message)
				.setNegativeButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();
	}

	/**
	 * This overload takes an array built at runtime. Only the contact info row updates a field,
	 * and index 0 maps to an empty lead form, which matches LeadFormVIDArray[0].
	 */
	private void showListDialog(final TextView op_content,
			final String[] strArray) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(strArray, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String valueStr = strArray[which];
				switch (op_content.getId()) {
				case R.id.contact_info_content:
					if (which == 0) {
						mLeadForm = "";
					} else {
						mLeadForm = LeadFormVIDArray[which];
					}
					break;
				}
				op_content.setText(valueStr);
			}
		});
		builder.create().show();
	}

	/**
	 * This overload takes a resource array and re-reads it at click time to get the chosen label.
	 * For expiration, the index is looked up in cs_expiration_num_list, so both arrays must list
	 * items in the same order.
	 */
	private void showListDialog(final TextView op_content, final int arrayId) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setItems(arrayId, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String[] StrArray = getResources().getStringArray(arrayId);
				String valueStr = StrArray[which];
				switch (op_content.getId()) {
				case R.id.expire_content:
					String[] StrValueArray = getResources().getStringArray(
							R.array.cs_expiration_num_list);
					mExpireDays = Integer.parseInt(StrValueArray[which]);
					break;
				case R.id.download_content:
					// Indices 0 to 4 map to download types. Any other index leaves downloadType
					// unchanged.
					switch (which) {
					case 0:
						downloadType = DownloadType.off;
						break;
					case 1:
						downloadType = DownloadType.bottom;
						break;
					case 2:
						downloadType = DownloadType.top;
						break;
					case 3:
						downloadType = DownloadType.end;
						break;
					case 4:
						downloadType = DownloadType.bottom_end;
						break;
					}
					break;
				}
				op_content.setText(valueStr);
			}
		});
		builder.create().show();
	}

	/**
	 * If the user picks nothing, the defaults are "", 0 and DownloadType.off. The switch states
	 * are read live, so this needs the view to have been created.
	 */
	public Bundle getOptionValues() {
		Bundle bundle = new Bundle();
		bundle.putString("leadformVID", mLeadForm);
		bundle.putInt("expiration", mExpireDays);
		bundle.putSerializable("downloadType", downloadType);
		bundle.putBoolean("viewAlerts", mViewAlertsSwitch.isChecked());
		bundle.putBoolean("allowFeedback", mFeedbackSwitch.isChecked());
		bundle.putBoolean("dontAllowForwards", mForwardsSwitch.isChecked());
		return bundle;
	}
}
