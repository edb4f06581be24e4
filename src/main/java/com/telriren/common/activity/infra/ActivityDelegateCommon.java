package com.telriren.common.activity.infra;

import android.app.Activity;
import android.text.TextUtils;

import com.telriren.api.debug.CsDebug;
import com.telriren.common.appstate.Registry;
import com.telriren.common.log.CsLog;
import com.telriren.common.util.BackgroundStateTracker;
import com.telriren.common.util.LogoutCompleter;
import com.flurry.android.FlurryAgent;

/**
 * Lifecycle handling shared by the base activities. They call onStart after their super.onStart
 * and onStop before their super.onStop.
 */
public class ActivityDelegateCommon {
  /**
   * Callback that is invoked from the activity's onStart() method
   */
  public void onStart(Activity activity) {
    CsLog.log("ActivityLifecycle", "%s onStart()", activity.getClass().getSimpleName());
    Registry.sCurrentActivity = activity;
    // check if we're still logged in and do a logout if not.
    if (!(activity instanceof LoggedOutActivityMarker)
        && TextUtils.isEmpty(Registry.sCsContext.getClient().getAuthToken())) {
      // Any activity not marked LoggedOutActivityMarker forces a local logout when it starts with
      // an empty or null auth token.
      new LogoutCompleter(activity).completeLocalLogout();
    }
    
    // Paired one-to-one with the onStop call below, so the tracker always sees balanced start and
    // stop counts.
    BackgroundStateTracker.onStart();
    
    if (CsDebug.TRACK_EVENTS) {
      FlurryAgent.onStartSession(activity);
    }
  }

  /**
   * Callback that is invoked from the activity's onStop() method
   */
  public void onStop(Activity activity) {
    CsLog.log("ActivityLifecycle", "%s onStop()", activity.getClass().getSimpleName());
    BackgroundStateTracker.onStop();
    
    if (CsDebug.TRACK_EVENTS) {
      FlurryAgent.onEndSession(activity);
    }
  }
}
