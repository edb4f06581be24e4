package com.telriren.common.activity.infra;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MenuItem;

import com.telriren.api.request.infra.BaseRequest;
import com.telriren.common.appstate.Registry;
import com.telriren.common.fragment.ApiRequestFragment;
import com.telriren.common.fragment.FragmentFactory;

/**
 * Base Activity containing functionality common to most Fragment Supported TelriRen Activities.
 */
public class BaseSherlockFragmentActivity extends FragmentActivity {

  /**
   * Created in onCreate; onStart and onStop depend on it being set.
   */
  ActivityDelegateCommon mDelegate;

  private ApiRequestFragment mApiFragment;
  public static String FRAGTAG_APIREQUEST = "api-request";

  @Override
  public void onCreate(Bundle bundle) {
    // Calling parent class onCreate as part of the requirement.
    super.onCreate(bundle);

    mDelegate = new ActivityDelegateCommon();

    // Reuse the API request fragment if it was already added, otherwise add a new one
    FragmentManager fm = getSupportFragmentManager();
    // A fragment added earlier and restored by the fragment manager is found by its tag and
    // reused, so a recreated activity never holds two request fragments.
    mApiFragment = (ApiRequestFragment)fm.findFragmentByTag(FRAGTAG_APIREQUEST);
    if(null == mApiFragment) {
      mApiFragment = FragmentFactory.getInstance().getApiRequestFragment();

      // Add the fragment to this activity
      FragmentTransaction ft = fm.beginTransaction();
      // Added without a container view, so the fragment has no UI.
      ft.add(mApiFragment, BaseSherlockFragmentActivity.FRAGTAG_APIREQUEST);
      ft.commit();
    }
  }

  /*
   * Handling Activity up stack behaviour.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        // app icon in Action Bar clicked; close this activity as cancelled
        setResult(RESULT_CANCELED);
        finish();
        return true;
      default:
        return super.onOptionsItemSelected(item);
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
