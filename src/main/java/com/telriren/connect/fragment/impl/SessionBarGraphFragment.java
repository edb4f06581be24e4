/*
 * Shows the session's slides as a horizontal bar graph with single selection, and keeps the
 * selected bar in step with slide choices made elsewhere through the default EventBus. Clicking a
 * bar posts a SlideSelectedEvent tagged BARGRAPH. Events from any other source select the matching
 * bar and scroll it into view. The fragment is registered on the bus from onCreateView until
 * onDestroyView, so events reach it only while mGraph, mModel and mAdapter exist.
 */
package com.telriren.connect.fragment.impl;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.view.horizontalvariablelistview.widget.HorizontalVariableListView;
import com.telriren.common.view.horizontalvariablelistview.widget.HorizontalVariableListView.OnItemClickedListener;
import com.telriren.common.view.horizontalvariablelistview.widget.HorizontalVariableListView.SelectionMode;
import com.telriren.connect.R;
import com.telriren.connect.adapter.SessionBarGraphAdapter;
import com.telriren.connect.eventbus.event.misc.SlideSelectedEvent;
import com.telriren.connect.eventbus.event.misc.SlideSelectedEvent.Source;
import com.telriren.connect.model.pitches.SessionGraphModel;

import de.greenrobot.event.EventBus;

public class SessionBarGraphFragment extends BaseCsSherlockFragment
{
	private static String DATA_KEY_SESSION = "session";
	private static String DATA_KEY_PITCH = "pitch";

	private HorizontalVariableListView mGraph;
	private SessionBarGraphAdapter mAdapter;
	
	private SessionDatamodel mSession;
	private PitchDatamodel mPitch;
	
	private SessionGraphModel mModel;
	
	/**
	 * Pitch and session travel in the arguments Bundle, so the framework can recreate the fragment
	 * with the same data. Both must be Serializable, and the keys must match the ones read in
	 * onCreateView.
	 */
	public static SessionBarGraphFragment newInstance(PitchDatamodel pitch, SessionDatamodel session)
	{
		SessionBarGraphFragment f = new SessionBarGraphFragment();
		Bundle args = new Bundle();
		args.putSerializable(DATA_KEY_PITCH, pitch);
		args.putSerializable(DATA_KEY_SESSION, session);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		
		// The adapter refresh runs about 100 ms after the configuration change, on a Handler bound
		// to the calling thread's looper, instead of running at once. It relies on mAdapter having
		// been set in onCreateView.
		new Handler().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				mAdapter.notifyDataSetChanged();
			}
		}, 100);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_session_bar_graph, container, false);
		
		mGraph = (HorizontalVariableListView) view.findViewById(R.id.graph);
		
		// Model and adapter are rebuilt from the arguments each time the view is created, so a
		// recreated view draws the same pitch and session.
		mSession = (SessionDatamodel) getArguments().getSerializable(DATA_KEY_SESSION);
		mPitch = (PitchDatamodel) getArguments().getSerializable(DATA_KEY_PITCH);
		mModel = new SessionGraphModel(getActivity().getApplicationContext(), mPitch, mSession);
		
		mAdapter = new SessionBarGraphAdapter(inflater, mModel);
		
		mGraph.setSelectionMode(SelectionMode.Single);
		mGraph.setGravity(Gravity.BOTTOM);
		mGraph.setAdapter(mAdapter);
		
		mGraph.setOnItemClickedListener(new OnItemClickedListener()
		{
			@Override
			public boolean onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The event is posted before the local selection changes. This fragment skips
				// BARGRAPH events in onEventMainThread, so only other subscribers, such as the
				// gallery, react to it.
				EventBus.getDefault().post(
						new SlideSelectedEvent(SlideSelectedEvent.Source.BARGRAPH, position));
				mAdapter.setSelectedView(position, view);
				return true;
			}			
		});
		
		// Registration is paired with the unregister in onDestroyView. Registering twice without
		// unregistering would make EventBus throw.
		EventBus.getDefault().register(this);
		
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		EventBus.getDefault().unregister(this);
		super.onDestroyView();
	}
	
	/**
	 * Selects the bar for a slide selected outside the bar graph and scrolls
	 * the graph so that the bar is visible.
	 */
	public void onEventMainThread(SlideSelectedEvent event)
	{
		// Events this graph posted itself are ignored, because the click handler has already
		// selected the bar.
		if (event.source != Source.BARGRAPH)
		{
			int position = event.position;
			
			int firstVisible = mGraph.getFirstVisiblePosition();
			int lastVisible = mGraph.getLastVisiblePosition();
			int currentScrollX = mGraph.getCurrentScrollX();
			
			Log.d("TESTING", "onEvent slide selected (" + this + "): getfirstvis: "
					+ mGraph.getFirstVisiblePosition() + ". lastvispos: " + mGraph.getLastVisiblePosition()
					+ ". currentscrollx: " + currentScrollX);
			
			View itemToSelect = mGraph.getItemAt(position);
			
			// After the bar is marked selected, the graph scrolls by whole bar widths. With
			// visible positions 3 to 7 and a bar width of 40, position 1 scrolls by (1 - 3) * 40 =
			// -80 pixels and position 9 by (9 - 7) * 40 = 80, while positions 3 to 7 cause no
			// scroll.
			mAdapter.setSelectedView(position, itemToSelect);
			
			// Hardcode scrolling so that the item to be selected is visible.
			if (position <= lastVisible)
			{
				// Scroll backward or do nothing.
				if (position < firstVisible)
				{
					// Scroll backward
					mGraph.scrollBy((position - firstVisible) * mModel.getBarWidth(), 0);
				}
			}
			else
			{
				// Scroll forward
				mGraph.scrollBy((position - lastVisible) * mModel.getBarWidth(), 0);
			}
		}
	}
	
	/**
	 * Adds nothing to the saved state. Session, pitch and model come back from the arguments in
	 * onCreateView.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}
}
