/*
 * Lists decks through a SectionedDeckListAdapter that observes a SectionedDeckModelStatesSearch
 * built around the given model. Each keystroke in the search field updates the model filter and
 * restarts a delayed task. When that task fires, it issues a SearchDeckDataRequest, and the
 * matching DataUpdateEvent, received on the main thread, swaps the search results into the model.
 * Tapping a deck posts a SetDeckEvent. The adapter is attached in onStart and detached in onStop,
 * and the EventBus subscription spans only onResume to onPause.
 */
package com.telriren.common.fragment.presentationpicker;

import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.request.impl.SearchDeckDataRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.R;
import com.telriren.common.adapter.SectionedDeckListAdapter;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.eventbus.event.SetDeckEvent;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.CsLog;
import com.telriren.common.model.SectionedDeckModel;
import com.telriren.common.model.states.SectionedDeckModelStatesSearch;
import com.telriren.common.util.UiUtil;

import de.greenrobot.event.EventBus;

/**
 * A fragment that displays a list of deck data, using
 * a {@link SectionedDeckListAdapter}.
 * <p>
 * Text typed into the search field is sent as a delayed search request, and
 * the results replace the listed decks once they arrive.
 * 
 */
public class DeckListFragment extends BaseCsSherlockFragment {

  private static String LOG_TAG = DeckListFragment.class.getSimpleName();
  
	protected SectionedDeckModelStatesSearch mModel;
	private SectionedDeckListAdapter mDeckListAdapter;
	private ListView mListView;
	private EditText mSearchText; 
	private ImageButton mSearchBtn;
	private TextView mTitle;
	private ProgressBar mSearchProgress;
	/**
	 * The handler schedules mUpdateTask, which delays a search until typing pauses.
	 */
	private final Handler mHandler = new Handler();
	private final Runnable mUpdateTask = new Runnable() {

	  @Override
	  public void run() {
	    // The text is read when the task runs, not when it was scheduled, so the most recent input
	    // is the one searched.
	    String filter = mSearchText.getText().toString();
      if (!TextUtils.isEmpty(filter)) {
        // make a search request instead of using filtering mode
        // as soon as the request is done, the UI will changed modes.
        CsLog.log(LOG_TAG, "Searching decks with string: " + filter);
        // The result comes back through onEventMainThread, which matches events for this request
        // class.
        runRequest(new SearchDeckDataRequest(filter));
      }
	    
	  }

	};
  
	public static DeckListFragment newInstance(SectionedDeckModel model) {
		DeckListFragment f = new DeckListFragment();
		// The search-state wrapper is built around the model passed in.
		f.mModel = new SectionedDeckModelStatesSearch(model);
		return f;
	}
	
	/**
	 * Each call cancels any pending search first. If "abc" is typed quickly, only one search runs,
	 * one configured delay after the last keystroke, and the spinner shows while it waits.
	 */
	private void resetSearchTask() {
	  mHandler.removeCallbacks(mUpdateTask);
	  
	  // An empty filter schedules nothing and leaves the spinner as it is.
	  if (!TextUtils.isEmpty(mModel.getFilter())) {
  	  toggleSearchProgress(true);
	    mHandler.postDelayed(mUpdateTask, getActivity().getResources().getInteger(R.integer.deck_search_delay_ms));
	  }
	}
	
	/**
	 * The branch depends on the field's current visibility, not on enabled. A hidden field always
	 * opens, a visible field closes only when enabled is false, and a visible field with enabled
	 * true is left unchanged.
	 */
	private void toggleSearch(boolean enabled) {
    if (mSearchText.getVisibility() == View.INVISIBLE) {
      // becoming enabled
      mSearchBtn.setImageResource(R.drawable.ic_menu_close_clear_cancel);
      mSearchText.setVisibility(View.VISIBLE);
      mTitle.setVisibility(View.INVISIBLE);
      mSearchText.requestFocus();
      // requery the list based on the current search and focus keyboard
      mModel.setFilter(mSearchText.getText().toString());
      resetSearchTask();
      UiUtil.showKeyboard(getActivity(), mSearchText);
    } else if (!enabled) {
      // turning off
      mSearchBtn.setImageResource(R.drawable.ic_menu_search);
      mSearchText.setVisibility(View.INVISIBLE);
  	  // Clearing the text also fires the text watcher, which resets the filter and turns off
  	  // search mode before the explicit resets below.
  	  mSearchText.setText("");
      mTitle.setVisibility(View.VISIBLE);
      mModel.setFilter("");
      // Cancels any pending search so it cannot fire after search has been closed.
      mHandler.removeCallbacks(mUpdateTask);
      mModel.useSearch(false);
  	  UiUtil.hideKeyboard(getActivity()); 
    }
	}
	
	/**
	 * The button and the spinner share one slot: true shows the spinner, false shows the button.
	 */
	private void toggleSearchProgress(boolean toggled) {
	  if (!toggled) {
	    mSearchBtn.setVisibility(View.VISIBLE);
	    mSearchProgress.setVisibility(View.INVISIBLE);
	  } else {
	    mSearchBtn.setVisibility(View.INVISIBLE);
	    mSearchProgress.setVisibility(View.VISIBLE);
	  }
	}

	protected SectionedDeckListAdapter getAdapter() {
	  // A new adapter is made on each onStart and bound to the shared search model.
	  return new SectionedDeckListAdapter(getLayoutInflater(null), mModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_presentation_picker_deck_list, container, false);
		mSearchProgress = (ProgressBar) v.findViewById(R.id.search_progress);
		mListView = (ListView) v.findViewById(R.id.deck_list);
		mSearchText = (EditText) v.findViewById(R.id.txt_search);
		mSearchBtn = (ImageButton) v.findViewById(R.id.btn_search);
		mTitle = (TextView) v.findViewById(R.id.decks_title);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				DeckDatamodel deck = (DeckDatamodel) mDeckListAdapter.getItem(position);
				EventBus.getDefault().post(new SetDeckEvent(deck));
			}
		});
		mSearchText.addTextChangedListener(new TextWatcher() {
    
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mModel != null) {

          // The filter follows every keystroke, so the list filters locally before any search
          // result arrives.
          mModel.setFilter(s.toString());    
          
          // Erasing the text returns to the full list at once and hides the spinner, because
          // resetSearchTask schedules nothing for empty input.
          if (TextUtils.isEmpty(s)) {
            toggleSearchProgress(false);
            mModel.useSearch(false);
          }
          resetSearchTask();
        }
  
      }
      
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {       
      }
      
      @Override
      public void afterTextChanged(Editable s) { 
      }
    });
		mSearchBtn.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Passing false makes the button a toggle: it opens a hidden field and closes a visible
        // one.
        toggleSearch(false);
      }
		});
		return v;
	}
	
  public void onEventMainThread(DataUpdateEvent event) {
    if (event.isForRequest(SearchDeckDataRequest.class)) {
      // no matter what, we are no longer loading...
      toggleSearchProgress(false);
      
      // Results are dropped if the filter was cleared while the request was running, so a late
      // reply cannot replace the full list.
      if (event.getStatus() == RequestStatus.SUCCESS && !TextUtils.isEmpty(mModel.getFilter())) {
        SectionsDatamodel data = (SectionsDatamodel) event.getDatamodel();
        mModel.setSearchData(data);
        mModel.useSearch(true);
      }
      
    }
	}

	@Override
	public void onPause() {
	  // Between onPause and onResume the fragment is not subscribed, so search results sent during
	  // that time do not reach it.
	  EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
	  // The observer registered here is removed in onStop, which keeps the model from holding an
	  // adapter after the view stops.
	  mDeckListAdapter = getAdapter();  
	  mListView.setAdapter(mDeckListAdapter);
	  mModel.addObserver(mDeckListAdapter);
	  
	  // Text already in the field, for example restored view state, takes precedence over the
	  // model's filter.
	  if (!TextUtils.isEmpty(mSearchText.getText())) {
	    mModel.setFilter(mSearchText.getText().toString());
	  }
	  
	  // recover filter state after device rotation
	  if (!TextUtils.isEmpty(mModel.getFilter())) {
      // setText fires the text watcher, which schedules a search; toggleSearch(true) then opens
      // the field if it is hidden.
      mSearchText.setText(mModel.getFilter());
      toggleSearch(true);
	  }
	  
	  // auto-close on load from picker
    UiUtil.hideKeyboard(getActivity());
	}

	@Override
	public void onStop() {
		// Removes the same adapter instance that onStart added as an observer.
		mModel.removeObserver(mDeckListAdapter);
		super.onStop();
	}

}
