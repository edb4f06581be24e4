/*
 * Runs a swipeable tour: a ViewPager fed by TourAdapter shows the pages, and a PageControl
 * indicator follows the selected page. The fragment is retained, so the adapter and the completion
 * flag outlive configuration changes, while the pager and indicator are rebuilt in each
 * onCreateView. Reaching the last page logs a completion event once per instance. Tapping the root
 * view posts a NavBackEvent.
 */
package com.telriren.common.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telriren.common.R;
import com.telriren.common.adapter.TourAdapter;
import com.telriren.common.eventbus.event.NavBackEvent;
import com.telriren.common.log.EventLog;
import com.telriren.common.view.PageControl;

import de.greenrobot.event.EventBus;

public class TourFragment extends BaseCsSherlockFragment {

	private TourAdapter mAdapter;
	private ViewPager mPager;
	private PageControl mPageControl;
	
	/**
	 * Set the first time the last page is selected, so completion is logged at most once for this
	 * retained instance.
	 */
	private boolean mCompleted = false;

	public static TourFragment newInstance() {
		return new TourFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventLog.trackEvent(getString(R.string.flurry_event_take_tour));
		// Because the instance is retained, onCreate does not run again on rotation, so the
		// tour-started event is logged once and the same adapter is reused.
		setRetainInstance(true);
		// The child fragment manager makes this fragment the owner of the page fragments.
		mAdapter = new TourAdapter(getChildFragmentManager());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_tour, container, false);
		mPager = (ViewPager) v.findViewById(R.id.pager);
		mPageControl = (PageControl) v.findViewById(R.id.page_control);
		// One indicator dot for each adapter page.
		mPageControl.setPageNumber(mAdapter.getCount());
		mPageControl.setSelectedPageIndex(0); // auto highlight initial
		// traverse the tour whenever the user swipes
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				// With four pages, only pos 3 counts as completion.
				if (pos == mAdapter.getCount() - 1 && !mCompleted) {
					mCompleted = true;
					EventLog.trackEvent(getString(R.string.flurry_event_tour_completed));
				}
				mPageControl.setSelectedPageIndex(pos);
			}
		});
		// Only taps that the pager does not consume reach the root view.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EventBus.getDefault().post(new NavBackEvent());
			}
		});
		mPager.setAdapter(mAdapter);
		return v;
	}

	@Override
	public void onDestroyView() {
		// The retained adapter is detached from the pager that is going away, so the next
		// onCreateView can attach it to a new pager.
		mPager.setAdapter(null);
		super.onDestroyView();
	}
}
