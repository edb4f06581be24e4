package com.telriren.common.fragment.dataloader;

import android.os.Bundle;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.common.R;
import com.telriren.common.eventbus.event.ShowErrorEvent;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.EventLog;
import com.telriren.common.model.SectionedDeckModel;

import de.greenrobot.event.EventBus;

/**
 * The Base class for a {@link BaseCsSherlockFragment} that manages the
 * loading/updating of deck data and notifying others upon its completion.
 * <p>
 * Subclasses only provide the retrieval of data through
 * {@link #updateData()} and report back with {@link #loadSucceeded} or
 * {@link #loadFailed()}.
 */
public abstract class DecksLoaderFragment extends BaseCsSherlockFragment {

	protected SectionedDeckModel mDecksModel;

	/** Are we currently loading? */
	private boolean isLoading = false;
	/** Is this the creation of the fragment */
	private boolean createRefresh = true;

	/**
	 * The model is created on the first success and never cleared here, so true means some earlier
	 * load succeeded.
	 */
	private boolean hasData() {
		return mDecksModel != null;
	}

	public SectionedDeckModel getDecksModel() {
		return mDecksModel;
	}

	/**
	 * A failed first load shows an error to the user. A failed refresh keeps the old data and is
	 * only logged.
	 */
	protected void loadFailed() {
		isLoading = false;
		if (!hasData()) {
			EventLog.trackError(getString(R.string.flurry_error_deckdata_load_nodata), "", getClass().getSimpleName());
			EventBus.getDefault().post(new ShowErrorEvent(getString(R.string.error_deck_data_failed)));
		} else {
			EventLog.trackError(getString(R.string.flurry_error_deckdata_load_refresh), "", getClass().getSimpleName());
		}
	}

	/**
	 * isLoading is cleared before posting, so subscribers reacting to the event can start another
	 * refresh.
	 */
	protected void loadSucceeded(SectionsDatamodel datamodel) {
		if (mDecksModel == null) {
			// create a new model now
			mDecksModel = new SectionedDeckModel();
		}
		// update our own
		mDecksModel.setSectionsDatamodel(datamodel);
		// broadcast the update.
		isLoading = false;
		// The datamodel object itself is posted as the event, so subscribers listen for
		// SectionsDatamodel. It stays sticky, so a subscriber registered later with registerSticky
		// (BtClientFragment) still gets the last one.
		EventBus.getDefault().postSticky(datamodel);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRetainInstance(true);
		createRefresh = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loads once per instance. The flag is set in onCreate, which a retained fragment gets
		// only once, so later resumes do not reload.
		if (createRefresh) {
			refreshDeckData();
			createRefresh = false;
		}
	}

	/**
	 * Calls made while a load is pending are dropped. Every updateData must end in loadSucceeded
	 * or loadFailed, or isLoading stays true and no refresh runs again.
	 */
	public void refreshDeckData() {
		// if we are already updating, we dont need to call again.
		if (!isLoading) {
			isLoading = true;
		} else {
			return;
		}

		// call into the hard implementation layer to handle the retrieval of
		// new data.
		updateData();
	}

	/**
	 * Updates the internal source that loads data. Regardless of the source, it
	 * will manage its own retrieval/parsing, and notify the parent fragment of
	 * when things succeed/fail.
	 */
	protected abstract void updateData();

}
