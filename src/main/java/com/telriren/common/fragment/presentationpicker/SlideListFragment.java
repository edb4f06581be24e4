/*
 * Shows the slides of one deck in a list backed by a PickerDeckModel and a SlideListAdapter. The
 * deck is passed in as a serializable argument together with a start position. A tap highlights
 * the row, records it as the selection and posts a SetSlideEvent; the back button posts a
 * NavBackEvent. The hosting picker calls setSelectedSlide when the presented slide changes, and
 * the selection is written back into the arguments so a rebuilt view starts at the last chosen
 * row.
 */
package com.telriren.common.fragment.presentationpicker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.common.R;
import com.telriren.common.eventbus.event.NavBackEvent;
import com.telriren.common.eventbus.event.SetSlideEvent;
import com.telriren.common.fragment.BaseCsSherlockFragment;

import de.greenrobot.event.EventBus;

/**
 * This is the list of slides for a selected deck.
 */

public class SlideListFragment extends BaseCsSherlockFragment {

    private static String ARGS_DATA = "data";
    private static String ARGS_START_POS = "start_pos";
    
    private ListView mList;
    private Button mBackButton;
    private PickerDeckModel mModel;
    private SlideListAdapter mAdapter;
    /**
     * Position last highlighted; it starts at 0.
     */
    private int mLastSelectedPosition;
    /**
     * Row view that holds the highlight, or null when it could not be found among the visible
     * children.
     */
    private View mLastSelectedView;
    
    public static SlideListFragment newInstance(DeckDatamodel deckData, int currIndex) {
        SlideListFragment frag = new SlideListFragment();
        Bundle data = new Bundle();
        data.putSerializable(ARGS_DATA, deckData);
        data.putInt(ARGS_START_POS, currIndex);
        frag.setArguments(data);
        return frag;
    }
    
    private void setSlide(int pos) {
        // The list position is converted to the model's slide index, and both go into the event.
        int slideIndex = mModel.getSlideIndexForPosition(pos);
        
        SetSlideEvent event = new SetSlideEvent(pos, slideIndex);
        EventBus.getDefault().post(event);
    }
    
    private void updateSelectedPositionCommon(int pos) {
        // Clear the background of the previously selected row
        if(mLastSelectedView != null) {
            mLastSelectedView.setBackgroundResource(android.R.color.transparent);
        }
        else {
        	// With no remembered view, the row at the last position is cleared, found relative to
        	// the first visible row. For example, last position 7 with first visible 5 gives child
        	// 2.
        	View lastView = mList.getChildAt(mLastSelectedPosition - mList.getFirstVisiblePosition());
        	if(lastView != null){
        		lastView.setBackgroundResource(android.R.color.transparent);
        	}
        	// Also clear the first visible row
        	View startView = mList.getChildAt(0);
        	if(startView != null){
        		startView.setBackgroundResource(android.R.color.transparent);
        	}
        }
        mLastSelectedPosition = pos;
        // Stored in the arguments so that onCreateView of a rebuilt view reopens at this row.
        getArguments().putInt(ARGS_START_POS, pos);
        mModel.setSelectedIndex(pos);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The arguments must carry the deck put there by newInstance.
        DeckDatamodel deckData = (DeckDatamodel)getArguments().get(ARGS_DATA);
        
        mModel = new PickerDeckModel();
        mModel.setDeckDatamodel(deckData);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_presentation_picker_slide_list, container, false);
        mList = (ListView)view.findViewById(R.id.slide_list);
        mBackButton = (Button)view.findViewById(R.id.btn_back);
        
        LayoutInflater layoutInflater = getLayoutInflater(savedInstanceState);
        mAdapter = new SlideListAdapter(layoutInflater, mModel);
        int startPosition = getArguments().getInt(ARGS_START_POS);
        mList.setAdapter(mAdapter);
        mModel.addObserver(mAdapter);
        
        // mLastSelectedPosition is still 0 here, so a start position of 0 skips the update and row
        // 0 gets no highlight from this call.
        setSelectedSlide(startPosition);
        
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                // The old highlight is cleared first, then the tapped view is highlighted
                // directly.
                updateSelectedPositionCommon(pos);
                v.setBackgroundResource(R.color.bg_selected_slide);
                
                mLastSelectedView = v;
                setSlide(pos);
            }
        });
        
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                NavBackEvent event = new NavBackEvent();
                EventBus.getDefault().post(event);
            }
        });
        
        return view;
    }
	
	@Override
	public void onDestroyView() {
	    // Paired with addObserver in onCreateView, so each rebuilt view registers exactly one
	    // adapter.
	    mModel.removeObserver(mAdapter);
	    super.onDestroyView();
	}
	
	public void setSelectedSlide(int pos){
		// A call for the position already selected does nothing.
		if(mLastSelectedPosition != pos){
			updateSelectedPositionCommon(pos);
			mList.setSelection(pos);
			// Runs after the list has laid out for the new selection. The row for
			// mLastSelectedPosition can then be found among the visible children by each holder's
			// pos.
			mList.post(new Runnable() {
				@Override
				public void run() {
					int childCount = mList.getChildCount();
					View itemView = null;
					for(int i = 0; i < childCount; i++){
						View child = mList.getChildAt(i);
						int curPos = ((SlideListAdapter.SlideViewHolder)child.getTag()).pos;
						if(curPos == mLastSelectedPosition){
							itemView = child;
							break;
						}
					}
					
					if(itemView != null){
						itemView.setBackgroundResource(R.color.bg_selected_slide);
					}
                    // Null if the row is not visible, in which case the next selection change
                    // falls back to clearing by position.
                    mLastSelectedView = itemView;
				}
			});
		}
	}
}
