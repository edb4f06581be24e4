/*
 * Hosts a two-level picker in R.id.container: a deck list built from mSectionedDeckModel and, for
 * a chosen deck, a slide list. goToNewFrag swaps the two with child fragment replacements. Deck
 * data arrives as EventBus events, handled on the main thread while the fragment is resumed, and
 * is stored in mSectionedDeckModel; the deck list appears once decks exist. A picked deck, the
 * slide list's back button and status updates through onUpdate switch between the two, and while a
 * presentation runs the slide list follows its deck and slide. A deck that is not yet in the model
 * is fetched by a name search, and its vid and position are held until the result event arrives.
 */
package com.telriren.common.fragment.presentationpicker;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.request.impl.SearchDeckDataRequest;
import com.telriren.common.R;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.eventbus.event.NavBackEvent;
import com.telriren.common.eventbus.event.SetDeckEvent;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.CsLog;
import com.telriren.common.model.SectionedDeckModel;
import com.telriren.common.model.infra.ModelObserver;
import com.telriren.common.model.infra.ObservableModel;
import com.telriren.common.model.presentation.status.StatusModel;
import com.telriren.common.util.UiUtil;

import de.greenrobot.event.EventBus;

public class PresentationPickerFragment extends BaseCsSherlockFragment implements ModelObserver{

	private static final String TAG = PresentationPickerFragment.class.getSimpleName();
	private static String FRAGTAG_DECKLIST = "deck-list";
	private static String FRAGTAG_SLIDELIST = "slide-list";
	
    public static boolean sSlidingMenuClosed = true;

	// Data Model
    protected SectionedDeckModel mSectionedDeckModel = new SectionedDeckModel();
    
    
    // Current sub-fragment (DeckList or SlideList)
    protected Fragment mCurrentFrag;
    
    /**
     * Last StatusModel delivered to onUpdate; it decides which deck and slide to open.
     */
    private StatusModel mStatusModel;
    
    // Progress bar, hidden once the deck list is shown
    private View mProgress;
   
    // Vid of the deck whose slide list was last requested
    private String mCurrentDeckVid = "";
    /**
     * Vid and slide position of a deck waiting for a SearchDeckDataRequest result. They are reset
     * to empty and 0 once a result arrives, and only one pending search is remembered at a time.
     */
    private String mDeckVidHolder = "";
    private int mPositionHolder = 0;
    
    private final Handler mHandler = new Handler();
    /**
     * Posted through mHandler by onUpdate, so the switch back to the deck list runs on a later
     * pass of the main looper rather than inside the onUpdate call.
     */
    private final Runnable mGoToDeckListRunnable = new Runnable() {
		
		@Override
		public void run() {
			goToDeckList(false);
		}
	};
    
	public PresentationPickerFragment(){}
	
	public static PresentationPickerFragment newInstance() {
		return new PresentationPickerFragment();
	    
	}
	
    /**
     * A method to get the DeckListFragment object in case a subclass
     * would like to create their own custom class that extends DeckListFragment
     * */
    protected DeckListFragment getDeckListFragment() {
        return DeckListFragment.newInstance(mSectionedDeckModel);
    }
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is kept across configuration changes, so the model, status and current
		// sub-fragment fields persist while only the view is rebuilt.
		setRetainInstance(true);
		// Paired with removeObserver in onDestroy.
		mSectionedDeckModel.addObserver(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_presentation_picker, container, false);
		mProgress = view.findViewById(R.id.progress);
		// When decks are already loaded, the deck list is shown straight away. mProgress has to be
		// assigned first because goToDeckList hides it.
		if(mSectionedDeckModel != null && mSectionedDeckModel.getNumDecks() > 0){
			goToDeckList(false);
		}
		CsLog.log(CsDebug.LogLevel.WARN, "Testing", "pres picker onCreateView()");
		// Any fragment still in the container from before is removed; the removal is committed
		// even if state has already been saved.
		FragmentManager fm = getChildFragmentManager();
		Fragment f = fm.findFragmentById(R.id.container);
		if(f != null){
			fm.beginTransaction().remove(f).commitAllowingStateLoss();
		}
		return view;
	}
	
	
	
	@Override
	public void onDestroy() {
		if(mSectionedDeckModel != null) {
			mSectionedDeckModel.removeObserver(this);
		}
		super.onDestroy();
	}
	
	/**
	 * Deck data is always stored. It opens the deck list only when there is at least one deck, the
	 * view exists (mProgress set) and neither sub-fragment is showing, so a visible slide list is
	 * not replaced.
	 */
	public void onEventMainThread(SectionsDatamodel data){
		CsLog.log(TAG, "Handling SectionsDatamodel Event. Number of sections: %d. mProgress null: %s. CurrFrag is DeckList: %s", Integer.valueOf(data.sections.length), String.valueOf(mProgress == null), String.valueOf(mCurrentFrag instanceof DeckListFragment));
		mSectionedDeckModel.setSectionsDatamodel(data);
		if(mSectionedDeckModel.getNumDecks() > 0 && mProgress != null
				&& !(mCurrentFrag instanceof DeckListFragment) 
				&& !(mCurrentFrag instanceof SlideListFragment)){
			goToDeckList(false);
		}
	}
	
	/*
     * Result of a search for a deck that wasn't loaded yet; opens its slide list
     * at the remembered position.
     * */
    public void onEventMainThread(DataUpdateEvent event) {
    	// Only successful SearchDeckDataRequest results are used. They go into a throwaway model,
    	// not mSectionedDeckModel, which is searched for the held vid. The holders are cleared
    	// whether or not the deck was found or has slides.
    	if(event.isForRequestAndSuccess(SearchDeckDataRequest.class)) {
	    	SectionsDatamodel dm = (SectionsDatamodel)event.getDatamodel();
			SectionedDeckModel deckModel = new SectionedDeckModel();
			deckModel.setSectionsDatamodel(dm);
			DeckDatamodel deck = deckModel.getDeckForVid(mDeckVidHolder);
			if(deck != null && deck.slides.length > 0){
				goToSlideList(deck, mPositionHolder, false);
			}
			mDeckVidHolder = "";
			mPositionHolder = 0;
    	}
    }
    
    /**
     * Back button of the slide list; the return to the deck list is animated.
     */
    public void onEventMainThread(NavBackEvent event) {
        goToDeckList(true);
    }
    
    /**
     * A deck picked by the user opens an animated slide list.
     */
    public void onEventMainThread(SetDeckEvent event) {
        UiUtil.hideKeyboard(getActivity());
        DeckDatamodel deck = event.deck;
        int currIndex = 0;
        // mStatusModel is only assigned in onUpdate, so it is null until a StatusModel has been
        // delivered. The presented deck opens at its current slide; any other deck opens at 0.
        if(mStatusModel != null && deck.vid.equals(mStatusModel.getDeckVid())){
        	currIndex = mStatusModel.getCurrentSlideRealIndex();
        }
        // Recorded so that later status updates for this deck only move the highlight instead of
        // rebuilding the list.
        mCurrentDeckVid = deck.vid;
        goToSlideList(deck, currIndex, true);
    }
	
	@Override
	public void onPause() {
		// Events are received only between onResume and onPause; events posted while paused are
		// not delivered here.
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
		// If nothing is shown yet, the deck list is shown. goToDeckList hides the progress view
		// even when no decks are loaded.
		if(mCurrentFrag == null && mSectionedDeckModel != null){
			goToDeckList(false);
		}
	}
	
	/*
     * Depending on the current fragment being displayed, we update it appropriately
     * */
	@Override
	public void onUpdate(ObservableModel model) {
		// Only StatusModel updates replace mStatusModel; updates from other models, such as
		// mSectionedDeckModel, reuse the last one.
		if(model instanceof StatusModel){
			mStatusModel = (StatusModel)model;
		}
		if(mStatusModel != null){
			// The presentation has ended while slides are shown, so the return to the deck list is
			// deferred through mHandler.
			if(!mStatusModel.isPresenting() && mCurrentFrag instanceof SlideListFragment && model instanceof StatusModel) {
	    		mHandler.post(mGoToDeckListRunnable);
	    	}	
			else if(mStatusModel.isPresenting() && mCurrentFrag instanceof DeckListFragment && model instanceof StatusModel) {
				// A presentation is running while the deck list shows, so the presented deck opens
				// at its current real slide index, with a search if the deck is not loaded.
				goToSlideList(mStatusModel.getDeckVid(), mStatusModel.getCurrentDeckName(), mStatusModel.getCurrentSlideRealIndex(), false);
			}
			else if(mStatusModel.isPresenting() && mCurrentFrag instanceof SlideListFragment){
				if(mCurrentDeckVid.equals(mStatusModel.getDeckVid())){
					SlideListFragment sliceList = (SlideListFragment) mCurrentFrag;
					sliceList.setSelectedSlide(mStatusModel.getCurrentSlideRealIndex());
				}
				else{
					goToSlideList(mStatusModel.getDeckVid(), mStatusModel.getCurrentDeckName(), mStatusModel.getCurrentSlideRealIndex(), false);
				}
			}
		}
	}

	private void goToDeckList(boolean anim){
    	// mProgress must already be set, so this can only run after onCreateView.
    	mProgress.setVisibility(View.GONE);
    	Fragment frag = getDeckListFragment();
    	goToNewFrag(frag, FRAGTAG_DECKLIST, anim, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
	
    private void goToSlideList(String vid, String deckName, int currIndex, boolean anim) {
    	DeckDatamodel deck = mSectionedDeckModel.getDeckForVid(vid);
    	// Set before the lookup so the vid is kept even when the deck has to be searched for.
    	mCurrentDeckVid = vid;
        if(deck != null) {
        	goToSlideList(deck, currIndex, anim);
        } else {
        	// Deck not loaded yet: remember it and search for it by name
        	mDeckVidHolder = vid;
        	mPositionHolder = currIndex;
        	// The search is by deck name; its result comes back as a DataUpdateEvent and is
        	// handled above.
        	SearchDeckDataRequest deckRequest = new SearchDeckDataRequest(deckName);
        	runRequest(deckRequest);
        }
    }
    
    private void goToSlideList(DeckDatamodel deck, int currIndex, boolean anim){
    	// A null deck is ignored, and the current sub-fragment stays in place.
    	if(deck == null) {
        	return;
        }
        SlideListFragment frag = SlideListFragment.newInstance(deck, currIndex);
        goToNewFrag(frag, FRAGTAG_SLIDELIST, anim, R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
    
    /**
     * Records the new sub-fragment before the transaction executes, so the instanceof checks
     * elsewhere see it at once. The flag named addToBackStack only chooses whether custom
     * animations are set; nothing is added to the back stack.
     */
    private void goToNewFrag(Fragment newFrag, String tag, boolean addToBackStack, int animIn, int animOut) {
        mCurrentFrag = newFrag;
        
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        
        if(addToBackStack){
        	ft.setCustomAnimations(animIn, animOut);
        }

        ft.replace(R.id.container, newFrag, tag);
        // Committed even after state has been saved; such a change is not kept in the saved state.
        ft.commitAllowingStateLoss();
    }
	
    /**
     * Returns to the deck list without animation, and only if a sub-fragment has been shown
     * before.
     */
    public void reset() {
        if(mCurrentFrag != null) {
        	goToDeckList(false);
        }
    }

}
