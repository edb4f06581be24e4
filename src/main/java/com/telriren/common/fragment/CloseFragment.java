/*
 * Form fragment that gathers a company, a comma-separated viewer list and notes into a CloseModel.
 * It sends them, with an internal flag and the app state's location, as a CloseRequest through the
 * base class. Done is either an options menu item or an in-layout toolbar button, chosen by the
 * newInstance argument, and a MenuItemHolder observing the model enables whichever exists. A
 * loading dialog covers the request. The request's DataUpdateEvent, received on the main thread
 * while a view exists, dismisses the dialog and either shows an error dialog or passes the
 * SlideStatusDatamodel to the parent implementing CloseFragmentListener.
 */
package com.telriren.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.MultiAutoCompleteTextView;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.impl.CloseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.adapter.autocomplete.CompanyAutocompleteAdapter;
import com.telriren.common.adapter.autocomplete.PeopleAutocompleteAdapter;
import com.telriren.common.appstate.Registry;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.fragment.dialog.BasicDialog;
import com.telriren.common.fragment.dialog.LoadingDialog;
import com.telriren.common.log.EventLog;
import com.telriren.common.model.CloseModel;
import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.common.util.UiUtil;
import com.telriren.common.view.BaseTextWatcher;
import com.telriren.common.view.ChipsMultiAutoCompleteTextview;

import de.greenrobot.event.EventBus;

/**
 * A fragment that shows form data for the BaseSession close endpoint.
 * 
 * <p>
 * This fragment doesn't do any changes itself, just collects form data and submits a close request. It
 * delegates the actual close code via <code>CloseFragmentListener</code>.
 * 
 */
public class CloseFragment extends BaseCsSherlockFragment {
	// keys
	private static final String KEY_USE_TOOLBAR = "usetoolbar";
	/**
	 * Tagging the dialog lets onCreateView find one that survived recreation, so the result
	 * handler can still dismiss it.
	 */
	private static String FRAGTAG_LOAD_DIALOG = "load-dialog";

	/**
	 * Set once in onCreate from the arguments; when false, the layout toolbar is hidden and the
	 * options menu carries done.
	 */
	private boolean mUseCustomToolbar = false;

	private CloseModel mModel;

	private AutoCompleteTextView mCompanyView;
	private CompanyAutocompleteAdapter mCompanyAdapter;

	private ChipsMultiAutoCompleteTextview mViewersView;
	private PeopleAutocompleteAdapter mViewersAdapter;
	private TextWatcher mViewersTextWatcher;

	private CheckBox mInternalCheck;

	private MenuItemHolder mMenuItems;

	private LoadingDialog mLoadingDialog;

	/**
	 * Company text from before the internal box was ticked, restored on untick; kept non-null and
	 * saved under company-cached.
	 */
	private String mCompanyNameCached = "";

	/**
	 * Runs at the end of onCreateView, after mMenuItems exists, so it can hand the done button to
	 * the observer that enables it.
	 */
	private void configCustomToolbar(View rootView) {
		View toolbar = rootView.findViewById(R.id.toolbar);

		if (!mUseCustomToolbar) {
			toolbar.setVisibility(View.GONE);
			return;
		}

		final Button doneButton = (Button) toolbar.findViewById(R.id.done_button);
		Button cancelButton = (Button) toolbar.findViewById(R.id.cancel_button);

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				notifyParentOfCancel();
			}
		});

		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});

		mMenuItems.doneView = doneButton;
	}

	/**
	 * Shows the loading dialog first so it is in place when the result event arrives; form values
	 * are read from the model, but the internal flag comes straight from the checkbox.
	 */
	private void done() {
		mLoadingDialog = LoadingDialog.newInstance(getString(R.string.dialog_msg_close_loading));
		mLoadingDialog.show(getChildFragmentManager(), FRAGTAG_LOAD_DIALOG);

		Double latitude = Registry.sAppState.getLatitude();
		Double longitude = Registry.sAppState.getLongitude();
		runRequest(new CloseRequest(mModel.getCompany(), mModel.getCompanyId(), mModel
				.getViewers(), mModel.getNotes(), latitude, longitude, mInternalCheck.isChecked()));
	}

	/**
	 * Tries the parent fragment, then the activity, and throws if neither implements the listener,
	 * so a host must implement it before cancel or a successful close.
	 */
	private CloseFragmentListener getParentListener() {
		Fragment parentFragment = getParentFragment();

		if ((parentFragment != null) && (parentFragment instanceof CloseFragmentListener)) {
			return (CloseFragmentListener) parentFragment;
		} else if (getActivity() instanceof CloseFragmentListener) {
			return (CloseFragmentListener) getActivity();
		} else {
			throw new IllegalStateException("No parent implements CloseFragmentListener!");
		}
	}

	/**
	 * Create a new CloseFragment, which shows a form for entering data for submission to the BaseSession
	 * close endpoint.
	 */
	public static CloseFragment newInstance(boolean useToolbar) {
		CloseFragment fragment = new CloseFragment();

		// Passing the choice as arguments lets it survive the system recreating the fragment,
		// since onCreate reads it back.
		Bundle args = new Bundle();
		args.putBoolean(KEY_USE_TOOLBAR, useToolbar);
		fragment.setArguments(args);

		return fragment;
	}

	private void notifyParentOfCancel() {
		getParentListener().onCloseCancel();
	}

	private void notifyParentOfSuccess(SlideStatusDatamodel model) {
		getParentListener().onCloseSuccess(model);
	}

	private void showDialogForError(BaseDatamodel datamodel, RequestError.Type type) {
		// display a generic error to the user
		String error = UiUtil.getErrorMessageForDatamodel(datamodel);
		BasicDialog dialog = BasicDialog.newInstance(getString(R.string.dialog_title_close), error);

		dialog.show(getChildFragmentManager(), "dialog");
	}

	private void trackError(RequestError.Type type) {
		EventLog.trackError(getString(R.string.flurry_error_close_generic),
				getString(R.string.error_generic), getClass().getSimpleName());
	}

	private void trackSuccess() {
		EventLog.trackEvent(getString(R.string.flurry_event_close_session));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();
		if ((args != null) && args.containsKey(KEY_USE_TOOLBAR)) {
			mUseCustomToolbar = args.getBoolean(KEY_USE_TOOLBAR);
		}

		// With the custom toolbar no options menu is requested, so done is reached only through
		// the toolbar button.
		if (!mUseCustomToolbar) {
			setHasOptionsMenu(true);
		}

		if (savedInstanceState != null) {
			// make sure the cached company name is nonnull
			mCompanyNameCached = savedInstanceState.getString("company-cached");
			if (mCompanyNameCached == null) {
				mCompanyNameCached = "";
			}
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_close_activity, menu);

		if (mMenuItems == null) {
			mMenuItems = new MenuItemHolder();
		}

		mMenuItems.doneItem = menu.findItem(R.id.menu_item_done);

		// The menu may be built before or after the view; this covers a model that already exists,
		// and onCreateView refreshes the controls in the other order.
		if (mModel != null) {
			mMenuItems.onUpdate(mModel);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_close, container, false);

		// create and try to restore the model
		mModel = new CloseModel();
		// A new model is built on each view creation and refilled from the bundle written in
		// onSaveInstanceState.
		mModel.restoreInstanceState(savedInstanceState);

		// toggle the company between the internal name and the user's one
		mInternalCheck = (CheckBox) rootView.findViewById(R.id.chk_internal);
		mInternalCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked) {
					// user uncheck, restore the old company name
					mCompanyView.setText(mCompanyNameCached);
					mCompanyView.setEnabled(true);
				} else {
					String computedCompanyName = getString(R.string.close_company_internal);
					String existingCompany = mCompanyView.getText().toString();
					// E.g. field 'abc', then tick: 'abc' is cached and the internal name shown;
					// untick: 'abc' comes back. If the field already holds the internal name, the
					// cache is left untouched.
					if (!computedCompanyName.equals(existingCompany)) {
						// only cache ones that aren't the generic ones
						mCompanyNameCached = existingCompany;
					}
					mCompanyView.setText(computedCompanyName);
					// Disabled so the internal name cannot be edited while the box stays ticked.
					mCompanyView.setEnabled(false);
				}
			}
		});

		// register for changes to the company
		mCompanyView = (AutoCompleteTextView) rootView.findViewById(R.id.txt_company);
		mCompanyAdapter = new CompanyAutocompleteAdapter(this.getActivity(),
				android.R.layout.simple_dropdown_item_1line, inflater,
				mModel.getCompaniesInfoProvider());
		mCompanyView.setAdapter(mCompanyAdapter);
		mCompanyView.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Also fires for the programmatic setText calls in the checkbox listener and
				// further below, keeping the model's company in step with the field.
				mModel.setCompany(s.toString());
			}
		});

		// register for viewers
		mViewersView = (ChipsMultiAutoCompleteTextview) rootView.findViewById(R.id.txt_viewers);
		mViewersAdapter = new PeopleAutocompleteAdapter(this.getActivity(),
				android.R.layout.simple_dropdown_item_1line, mModel.getCompaniesInfoProvider());
		mViewersView.setAdapter(mViewersAdapter);
		mViewersView.setTokenizer(new MultiAutoCompleteTextView.CommaTokenizer());
		// Held in a field so the watcher can remove and re-add itself in afterTextChanged.
		mViewersTextWatcher = new BaseTextWatcher() {
			/**
			 * Does simple handling of ensuring that if a user tries to enter a newline, that
			 * it's replaced by a comma, in addition to not allowing multiple commas in a row.
			 */
			@Override
			public void afterTextChanged(Editable s) {
				// Removed first so its own replace calls do not re-enter this method; re-added at
				// the end.
				mViewersView.removeTextChangedListener(mViewersTextWatcher);

				if (s.length() > 0) {
					if (s.charAt(s.length() - 1) == '\n') {
						// E.g. 'a,' plus Enter gives 'a,\n'; the newline becomes a comma, giving
						// 'a,,', and the next check drops one, leaving 'a,'. Only the last one or
						// two characters are examined.
						s.replace(s.length() - 1, s.length(), ",");
					}
				}

				if (s.length() >= 2) {
					if ((s.charAt(s.length() - 2) == ',') && (s.charAt(s.length() - 1) == ',')) {
						s.replace(s.length() - 1, s.length(), "");

					}
				}

				// Pushed to the model again because the edits above may have changed the text
				// after onTextChanged reported it.
				mModel.setViewersText(s.toString());
				mViewersView.addTextChangedListener(mViewersTextWatcher);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mModel.setViewersText(s.toString());
			}
		};
		mViewersView.addTextChangedListener(mViewersTextWatcher);

		// register for changes to the notes
		EditText notesView = (EditText) rootView.findViewById(R.id.txt_notes);
		notesView.addTextChangedListener(new BaseTextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				mModel.setNotes(s.toString());
			}
		});

		// These setText calls fire the watchers registered above, which write the same restored
		// values back into the model.
		mCompanyView.setText(mModel.getCompany());
		notesView.setText(mModel.getNotes());

		if (mMenuItems == null) {
			mMenuItems = new MenuItemHolder();
		}
		mModel.addObserver(mMenuItems);

		mLoadingDialog = (LoadingDialog) getChildFragmentManager().findFragmentByTag(
				FRAGTAG_LOAD_DIALOG);

		// register ourselves to receive data
		EventBus.getDefault().register(this);

		// configure the view to look custom, if needed
		configCustomToolbar(rootView);

		// make sure the done button is up-to-date
		mMenuItems.onUpdate(mModel);

		return rootView;
	}

	@Override
	public void onDestroy() {
		mModel.removeObserver(mMenuItems);
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Pairs with the registration in onCreateView, so close results are received only while a
		// view exists.
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}

	/**
	 * EventBus calls this on the main thread for every DataUpdateEvent; only events wrapping a
	 * CloseRequest are handled.
	 */
	public void onEventMainThread(DataUpdateEvent e) {
		if (!e.isForRequest(CloseRequest.class))
			return;

		// Dismissing with state loss allowed avoids an exception when the result comes after the
		// state was saved.
		if (mLoadingDialog != null && mLoadingDialog.getDialog() != null) {
			mLoadingDialog.dismissAllowingStateLoss();
			mLoadingDialog = null;
		}

		// Any status other than SUCCESS is treated as failure; on success the model is cast to
		// SlideStatusDatamodel, so any other type would throw ClassCastException.
		if (e.getStatus() != RequestStatus.SUCCESS) {
			showDialogForError(e.getDatamodel(), e.getErrorType());
			trackError(e.getErrorType());
		} else {
			notifyParentOfSuccess((SlideStatusDatamodel) e.getDatamodel());
			trackSuccess();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == R.id.menu_item_done) {
			done();
		} else {
			return false;
		}

		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		mModel.saveInstanceState(outState);
		outState.putString("company-cached", mCompanyNameCached);
	}

	/**
	 * Holds whichever done controls exist (the menu item, the toolbar button or both) and enables
	 * them from doneButtonEnabled; null ones are skipped, so it can run before either is set.
	 */
	private static class MenuItemHolder implements ModelObserver {
		public MenuItem doneItem;
		public View doneView;

		@Override
		public void onUpdate(ObservableModel model) {
			CloseModel closeModel = (CloseModel) model;

			boolean enableButton = closeModel.doneButtonEnabled();
			if (doneView != null) {
				doneView.setEnabled(enableButton);
			}

			if (doneItem != null) {
				doneItem.setEnabled(enableButton);
			}
		}
	}

	/**
	 * Implemented by the parent fragment or the activity; getParentListener checks the parent
	 * first.
	 */
	public interface CloseFragmentListener {
		public void onCloseSuccess(SlideStatusDatamodel result);

		public void onCloseCancel();
	}
}
