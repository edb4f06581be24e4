package com.telriren.common.activity.infra;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.telriren.api.request.infra.BaseRequest;
import com.telriren.common.appstate.Registry;
import com.telriren.common.fragment.ApiRequestFragment;
import com.telriren.common.fragment.FragmentFactory;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Base Activity containing functionality common to most Fragment Supported
 * TelriRen Activities with a sliding menu.
 */
public class BaseSlidingMenuActivity extends SlidingFragmentActivity {

  ActivityDelegateCommon mDelegate;

  private ApiRequestFragment mApiFragment;
  /**
   * Same tag string as in BaseSherlockFragmentActivity.
   */
  private static String FRAGTAG_APIREQUEST = "api-request";

  @Override
  public void onCreate(Bundle bundle) {
    // Calling parent class onCreate as part of the requirement.
    super.onCreate(bundle);

    mDelegate = new ActivityDelegateCommon();

    // Reuse the API request fragment if it was already added, otherwise add a new one
    FragmentManager fm = getSupportFragmentManager();
    // Reuses a fragment restored by the fragment manager, so recreation never adds a second one.
    mApiFragment = (ApiRequestFragment) fm
        .findFragmentByTag(FRAGTAG_APIREQUEST);
    if (null == mApiFragment) {
      mApiFragment = FragmentFactory.getInstance().getApiRequestFragment();

      // Add the fragment to this activity
      FragmentTransaction ft = fm.beginTransaction();
      // Added without a container view, so the fragment has no UI.
      ft.add(mApiFragment, BaseSlidingMenuActivity.FRAGTAG_APIREQUEST);
      ft.commit();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mDelegate.onStart(this);
  }

  @Override
  public void onStop() {
    // Called before super.onStop, in reverse of the onStart order.
    mDelegate.onStop(this);
    super.onStop();
  }

  protected void runRequest(BaseRequest<?> request) {
    // Valid only after onCreate has set mApiFragment.
    mApiFragment.runRequest(Registry.sApi, request);
  }
}
