/*
 * Pages through the session's slides in a ViewPager and shows title, number and duration text for
 * the current slide. A page change updates the texts, stores the index in mCurrentSlide and
 * broadcasts a SlideSelectedEvent tagged GALLERY. Events from other sources move the pager, which
 * then runs onPageSelected. onResume re-posts the current index so other subscribers, such as the
 * bar graph, line up with the gallery.
 */
package com.telriren.connect.fragment.impl;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.common.fragment.BaseCsSherlockFragment;
import com.telriren.connect.R;
import com.telriren.connect.adapter.pager.SlidePagerAdapter;
import com.telriren.connect.eventbus.event.misc.SlideSelectedEvent;
import com.telriren.connect.eventbus.event.misc.SlideSelectedEvent.Source;
import com.telriren.connect.model.pitches.SlideGalleryModel;

import de.greenrobot.event.EventBus;

public class SlideGalleryFragment extends BaseCsSherlockFragment implements OnPageChangeListener
{
	private static String DATA_KEY_SESSION = "session";
	private static String DATA_KEY_PITCH = "pitch";
	
	private SessionDatamodel mSession;
	private PitchDatamodel mPitch;
	
	private ViewPager mSlidePager;
	private SlidePagerAdapter mSlideAdapter;
	
	private TextView mTitle;
	private TextView mSlideNumber;
	private TextView mSlideDuration;
	
	private SlideGalleryModel mModel;
	
	/**
	 * Kept across view recreation while this fragment instance lives, and used to restore the
	 * pager position. It is not written to the saved state, so a recreated fragment starts at 0.
	 */
	private int mCurrentSlide = 0;
	
	public static SlideGalleryFragment newInstance(PitchDatamodel pitch, SessionDatamodel session)
	{
		SlideGalleryFragment f = new SlideGalleryFragment();
		Bundle args = new Bundle();
		args.putSerializable(DATA_KEY_PITCH, pitch);
		args.putSerializable(DATA_KEY_SESSION, session);
		f.setArguments(args);
		return f;
	}

	/**
	 * The texts come from mModel, so the model must be built before the first call.
	 */
	private void updateUi(int slideIndex)
	{
		mTitle.setText(mModel.getTitleText(slideIndex));
		mSlideNumber.setText(mModel.getSlideNumberText(slideIndex));
		mSlideDuration.setText(mModel.getDurationText(slideIndex));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_slide_gallery, container, false);
		
		mTitle = (TextView) view.findViewById(R.id.title);
		mSlideNumber = (TextView) view.findViewById(R.id.slide_number);
		mSlideDuration = (TextView) view.findViewById(R.id.duration);
		mSlidePager = (ViewPager) view.findViewById(R.id.pager);
			
		mPitch = (PitchDatamodel) getArguments().getSerializable(DATA_KEY_PITCH);
		mSession = (SessionDatamodel) getArguments().getSerializable(DATA_KEY_SESSION);
		
		mSlideAdapter = new SlidePagerAdapter(getChildFragmentManager(), mPitch, mSession);
		mModel = new SlideGalleryModel(getActivity().getApplicationContext(), mPitch, mSession);
		
		mSlidePager.setAdapter(mSlideAdapter);
		// The jump happens without animation and before the listener is attached, so it fires no
		// onPageSelected here. updateUi is therefore called directly below.
		mSlidePager.setCurrentItem(mCurrentSlide, false);
		mSlidePager.setOnPageChangeListener(this);
		
		updateUi(mCurrentSlide);
		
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
	 * Moves the ViewPager to a slide selected outside the gallery.
	 */
	public void onEventMainThread(SlideSelectedEvent event)
	{
		if (event.source != Source.GALLERY)
		{
			// When the position differs from the current page, the pager calls onPageSelected,
			// which posts a GALLERY event. The bar graph then receives that event and reselects
			// the same bar, while this fragment ignores its own GALLERY events, so the exchange
			// stops there.
			mSlidePager.setCurrentItem(event.position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state)
	{
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		
	}

	@Override
	public void onPageSelected(int position)
	{
		// Every selected page becomes the remembered slide, so onResume and a later onCreateView
		// return to it.
		mCurrentSlide = position;
		updateUi(mCurrentSlide);
		EventBus.getDefault().post(new SlideSelectedEvent(SlideSelectedEvent.Source.GALLERY, position));
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// Posted on each resume, even without a page change. For example, if slide 4 was current,
		// the bar graph selects and scrolls to bar 4.
		EventBus.getDefault().post(new SlideSelectedEvent(SlideSelectedEvent.Source.GALLERY, mCurrentSlide));
	}
}
