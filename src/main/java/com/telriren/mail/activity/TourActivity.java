/*
 * Shows a four-page intro in a ViewPager with a dot indicator and skip, prev and next buttons.
 * Page changes go through the indicator, whose listener sets button visibility per page. The first
 * page shows next and skip, the last (index 3) shows only prev, and middle pages show prev and
 * next. Skip jumps straight to the last page.
 */
package com.telriren.mail.activity;

import android.app.ActionBar;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.telriren.mail.R;
import com.telriren.mail.fragment.FTUXFragment;
import com.viewpagerindicator.CirclePageIndicator;

public class TourActivity extends FragmentActivity {

	private PagerAdapter mPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.tour_fragment);

		final Button skip = (Button) findViewById(R.id.skip);
		final Button prev = (Button) findViewById(R.id.prev);
		final Button next = (Button) findViewById(R.id.next);
		final ActionBar actionbar = getActionBar();
		actionbar.hide();

		mPagerAdapter = new TourAdapter(getSupportFragmentManager(), getApplicationContext());

		final ViewPager pager = (ViewPager) super.findViewById(R.id.viewPager);
		pager.setAdapter(mPagerAdapter);

		final CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(pager);
		// After setViewPager the indicator acts as the pager's page listener, so extra listeners
		// are attached through the indicator.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int page) {
				// Called only on page changes; button state before the first change comes from the
				// layout.
				if (page == 0) {
					next.setVisibility(View.VISIBLE);
					skip.setVisibility(View.VISIBLE);
					prev.setVisibility(View.INVISIBLE);
				} else if (page == 3) {
					next.setVisibility(View.INVISIBLE);
					skip.setVisibility(View.INVISIBLE);
					prev.setVisibility(View.VISIBLE);
				} else {
					next.setVisibility(View.VISIBLE);
					skip.setVisibility(View.INVISIBLE);
					prev.setVisibility(View.VISIBLE);
				}
			}

		});

		skip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Jumps to the last page, whose listener branch then hides skip and next.
				mIndicator.setCurrentItem(3);
			}
		});

		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int cur = pager.getCurrentItem();
				// prev is hidden on page 0, so this normally stays in range, and ViewPager clamps
				// out-of-range items anyway.
				mIndicator.setCurrentItem(cur - 1);
			}
		});

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int cur = pager.getCurrentItem();
				// next is hidden on the last page; ViewPager clamps an index past the end.
				mIndicator.setCurrentItem(cur + 1);
			}
		});

	}

	/**
	 * FragmentPagerAdapter keeps created pages in the fragment manager, so getItem runs only the
	 * first time a position is needed.
	 */
	private class TourAdapter extends FragmentPagerAdapter {

		private Context mContext;

		public TourAdapter(FragmentManager fm, Context context) {
			super(fm);
			mContext = context;

		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public Fragment getItem(int pos) {
			switch (pos) {
			case 0:
				return FTUXFragment.newInstance(mContext.getString(R.string.cs_ftux1), R.drawable.ftux1, false, getResources()
						.getColor(R.color.cs_ftux));
			case 1:
				return FTUXFragment.newInstance(mContext.getString(R.string.cs_ftux2), R.drawable.ftux2, false, getResources()
						.getColor(R.color.cs_ftux2));
			case 2:
				return FTUXFragment.newInstance(mContext.getString(R.string.cs_ftux3), R.drawable.ftux3, false, getResources()
						.getColor(R.color.cs_ftux3));
			case 3:
				// The last page passes true and the logo image; the default case repeats it for
				// positions past 3, which getCount never asks for.
				return FTUXFragment.newInstance(mContext.getString(R.string.cs_ftux4), R.drawable.ftux_logo, true, getResources()
						.getColor(R.color.cs_ftux));
			default:
				return FTUXFragment.newInstance(mContext.getString(R.string.cs_ftux4), R.drawable.ftux_logo, true, getResources()
						.getColor(R.color.cs_ftux));

			}
		}

	}

}
