/*
 * Shows one tour page as a single image, whose drawable resource id comes from the fragment
 * arguments.
 */
package com.telriren.common.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telriren.common.R;

public class TourItemFragment extends BaseCsSherlockFragment {

  private static final String ARGS_RESID = "resid";

  /**
   * The id is kept in the argument bundle rather than in a field, so it is still there when the
   * framework recreates the fragment.
   */
  public static TourItemFragment newInstance(int resid) {
    TourItemFragment f = new TourItemFragment();
    Bundle b = new Bundle();
    b.putInt(ARGS_RESID, resid);
    f.mNeedsApi = false;
    f.setArguments(b);
    return f;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.fragment_tour_item, container, false);
    ((ImageView) v.findViewById(R.id.image)).setImageResource(getArguments().getInt(ARGS_RESID));
    return v;
  }

}
