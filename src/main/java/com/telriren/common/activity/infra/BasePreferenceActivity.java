package com.telriren.common.activity.infra;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Base of the settings screens: shows Up in the action bar, hears every change of its
 * preferences while resumed, and shares the lifecycle work of the other TelriRen activities.
 */
public abstract class BasePreferenceActivity extends PreferenceActivity implements
    SharedPreferences.OnSharedPreferenceChangeListener {

  ActivityDelegateCommon mDelegate;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mDelegate = new ActivityDelegateCommon();
    if (getActionBar() != null) {
      getActionBar().setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    mDelegate.onStart(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  protected void onPause() {
    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  @Override
  public void onStop() {
    mDelegate.onStop(this);
    super.onStop();
  }
}
