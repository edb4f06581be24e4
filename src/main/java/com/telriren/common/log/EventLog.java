package com.telriren.common.log;

import com.flurry.android.FlurryAgent;
import com.telriren.api.debug.CsDebug;

import java.util.HashMap;
import java.util.Map;

/**
 * Analytics: events, errors and the user go to Flurry when CsDebug.TRACK_EVENTS is set, and only
 * to the log otherwise.
 */
public class EventLog {

    private static final String TAG = "EventLog";

    /**
     * @param keyValuePairs parameters as key, value, key, value...; an odd last key is dropped.
     */
    public static void trackEvent(String event, String... keyValuePairs) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            params.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        if (CsDebug.TRACK_EVENTS) {
            FlurryAgent.logEvent(event, params);
        } else {
            CsLog.log(TAG, "event %s %s", event, params);
        }
    }

    public static void trackError(String errorId, String message, String className) {
        if (CsDebug.TRACK_EVENTS) {
            FlurryAgent.onError(errorId, message, className);
        } else {
            CsLog.log(TAG, "error %s in %s: %s", errorId, className, message);
        }
    }

    /**
     * Null on logout.
     */
    public static void setUserName(String userName) {
        if (CsDebug.TRACK_EVENTS) {
            FlurryAgent.setUserId(userName);
        } else {
            CsLog.log(TAG, "user %s", userName);
        }
    }
}
