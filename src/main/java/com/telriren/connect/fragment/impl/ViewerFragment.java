/*
 * Shows one viewer's view of a pitch as two tabs in a FragmentTabHost: slide details and viewer
 * info. onCreateView reads pitch, viewer and session from the arguments. setupTabs then gives each
 * tab its own argument Bundle and logs an analytics event when the tab changes. onStart titles the
 * action bar with the viewer's name, relying on mViewer having been filled in onCreateView.
 */
package com.telriren.connect.fragment.impl;

import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.common.log.EventLog;
import com.telriren.common.util.CompatUtil;
import com.telriren.connect.R;

public class ViewerFragment extends BaseCsSherlockFragment
{
	private static final String DATA_KEY_PITCH = "pitch";
	private static final String DATA_KEY_VIEWER = "viewer";
	private static final String DATA_KEY_SESSION = "session";
	
	private FragmentTabHost mTabHost;
	
	private PitchDatamodel mPitch;
	private ViewerDatamodel mViewer;
	private SessionDatamodel mSession;
	
	/**
	 * The tab view is inflated with a null parent, so it is not attached here. The tab host takes
	 * it over as the indicator in setupTabs.
	 */
	private View createCustomTab(int textId)
	{
		String text = getString(textId);
		View customTab = getLayoutInflater(null).inflate(R.layout.custom_tab, null);
		TextView tabTitle = (TextView) customTab.findViewById(R.id.text);
		tabTitle.setText(text);
		
		return customTab;
	}
	
	public static ViewerFragment newInstance(PitchDatamodel pitch, ViewerDatamodel viewer, SessionDatamodel session)
	{
		ViewerFragment viewerFragment = new ViewerFragment();
		
		Bundle args = new Bundle();
		args.putSerializable(DATA_KEY_PITCH, pitch);
		args.putSerializable(DATA_KEY_VIEWER, viewer);
		args.putSerializable(DATA_KEY_SESSION, session);
		viewerFragment.setArguments(args);
		
		return viewerFragment;
	}
	
	private void setupTabs()
	{
		// setup must run before any addTab. Tab fragments are nested in this fragment's child
		// manager and shown in realtabcontent.
		mTabHost.setup(getActivity(), getChildFragmentManager(), R.id.realtabcontent);
		
		// Set the divider drawn between tabs
		mTabHost.getTabWidget().setDividerDrawable(R.drawable.tab_divider);
		
		// No padding around the divider
		CompatUtil.tabWidgetSetDividerPadding(mTabHost.getTabWidget(), 0);
		
		TabHost.TabSpec slideDetailsSpec = mTabHost.newTabSpec("tab-slide-details");
		
		View customTab = createCustomTab(R.string.tab_title_slide_details);
		
		// The keys come from SlideDetailsTabFragment's constants, so they stay in step with what
		// that fragment reads.
		Bundle slideDetailsBundle = new Bundle();
		slideDetailsBundle.putSerializable(SlideDetailsTabFragment.DATA_KEY_PITCH, mPitch);
		slideDetailsBundle.putSerializable(SlideDetailsTabFragment.DATA_KEY_SESSION, mSession);
		
		slideDetailsSpec.setIndicator(customTab);
		mTabHost.addTab(slideDetailsSpec, SlideDetailsTabFragment.class, slideDetailsBundle);
		
		TabHost.TabSpec viewerInfoSpec = mTabHost.newTabSpec("tab-viewer-info");
		customTab = createCustomTab(R.string.tab_title_viewer_info);
		
		// These literal keys must match the ones the viewer-info tab reads. The value true is
		// boxed to a Boolean to be stored as Serializable.
		Bundle viewerInfoBundle = new Bundle();
		viewerInfoBundle.putSerializable("pitch", mPitch);
		viewerInfoBundle.putSerializable("viewer", mViewer);
		viewerInfoBundle.putSerializable("inside-tab", true);
		
		viewerInfoSpec.setIndicator(customTab);
		mTabHost.addTab(viewerInfoSpec, ViewerInfoTabFragment.class, viewerInfoBundle);
		
		mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabId)
			{
				// The ids compared here are the tags given to newTabSpec above. Any other tag logs
				// nothing.
				if ("tab-viewer-info".equals(tabId))
				{
					EventLog.trackEvent(getString(R.string.flurry_event_notification_cs_viewerinfo_tab));
				}
				
				if ("tab-slide-details".equals(tabId))
				{
					EventLog.trackEvent(getString(R.string.flurry_event_notification_cs_slidedetails_tab));
				}
			}			
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Sets a flag inherited from the base class before any view is created.
		mNeedsChildTransitionWorkaround = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_viewer, container, false);
		
		mTabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
		
		mPitch = (PitchDatamodel) getArguments().getSerializable(DATA_KEY_PITCH);
		mViewer = (ViewerDatamodel) getArguments().getSerializable(DATA_KEY_VIEWER);
		mSession = (SessionDatamodel) getArguments().getSerializable(DATA_KEY_SESSION);
		
		setupTabs();
		return view;
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		
		// mViewer is set in onCreateView, which runs before onStart, so the name is available for
		// the title.
		getActivity().getActionBar().setTitle(mViewer.name);
	}
}
