/*
 * Hosts the slide-details tab as two child fragments, a slide gallery and a session bar graph,
 * both built from the same pitch and session. The children coordinate only through
 * SlideSelectedEvent on the EventBus, so this fragment just places them into their two containers.
 */
package com.telriren.connect.fragment.impl;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.connect.R;

public class SlideDetailsTabFragment extends BaseCsSherlockFragment
{
	/**
	 * These keys are public so ViewerFragment can build this tab's arguments with the same names
	 * that onCreateView reads back.
	 */
	public static String DATA_KEY_SESSION = "session";
	public static String DATA_KEY_PITCH = "pitch";
	
	private SessionDatamodel mSession;
	private PitchDatamodel mPitch;

	public static SlideDetailsTabFragment newInstance(PitchDatamodel pitch, SessionDatamodel session)
	{
		SlideDetailsTabFragment f = new SlideDetailsTabFragment();
		
		Bundle args = new Bundle();
		args.putSerializable(DATA_KEY_PITCH, pitch);
		args.putSerializable(DATA_KEY_SESSION, session);
		f.setArguments(args);
		
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_tab_slide_details, container, false);
		
		mPitch = (PitchDatamodel) getArguments().getSerializable(DATA_KEY_PITCH);
		mSession = (SessionDatamodel) getArguments().getSerializable(DATA_KEY_SESSION);
		
		// Children are added only when no gallery is tagged yet. After recreation the child
		// fragment manager restores both, and replacing them again would throw away the restored
		// children and their state.
		if (getChildFragmentManager().findFragmentByTag("slide-gallery") == null)
		{
			SlideGalleryFragment gallery = SlideGalleryFragment.newInstance(mPitch, mSession);
			SessionBarGraphFragment graph = SessionBarGraphFragment.newInstance(mPitch, mSession);
			
			// Both replacements go in one transaction, so the gallery and the graph appear
			// together, with tags "slide-gallery" and "slide-graph".
			getChildFragmentManager().beginTransaction()
				.replace(R.id.slide_gallery_container, gallery, "slide-gallery")
				.replace(R.id.slide_bar_graph_container, graph, "slide-graph")
				.commit();
		}
		
		return view;
	}
}
