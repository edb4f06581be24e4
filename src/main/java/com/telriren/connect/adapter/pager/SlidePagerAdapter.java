/*
 * Builds one page fragment per view entry in the session, each from the pitch and the slide at
 * that index. The page count is the length of the session's views array, so getItem's index stays
 * within it. The state pager base class creates and saves these pages on demand.
 */
package com.telriren.connect.adapter.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.connect.fragment.impl.viewpager.SlidePageFragment;

public class SlidePagerAdapter extends FragmentStatePagerAdapter {
    private final SessionDatamodel mSession;
    private final PitchDatamodel mPitch;

    public SlidePagerAdapter(FragmentManager fragmentManager, PitchDatamodel pitch, SessionDatamodel session) {
        super(fragmentManager);
        mPitch = pitch;
        mSession = session;
    }

    @Override
    public Fragment getItem(int position) {
        return SlidePageFragment.newInstance(mPitch, mSession.views[position].slide);
    }

    @Override
    public int getCount() {
        return mSession.views.length;
    }
}
