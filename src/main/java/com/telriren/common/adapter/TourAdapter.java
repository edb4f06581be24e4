package com.telriren.common.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telriren.common.R;
import com.telriren.common.fragment.TourItemFragment;

/**
 * The pages of the product tour, one image each.
 */
public class TourAdapter extends FragmentPagerAdapter {

    private static final int[] PAGES = { R.drawable.tour_1, R.drawable.tour_2, R.drawable.tour_3, R.drawable.tour_4 };

    public TourAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return TourItemFragment.newInstance(PAGES[position]);
    }

    @Override
    public int getCount() {
        return PAGES.length;
    }
}
