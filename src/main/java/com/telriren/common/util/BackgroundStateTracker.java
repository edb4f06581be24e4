package com.telriren.common.util;

/**
 * Tells when the app goes to the background and comes back, by counting the started activities
 * (the base activities call onStart and onStop). The next activity starts before the last one
 * stops, so moving between screens keeps the count above 0.
 */
public class BackgroundStateTracker {

    public interface BackgroundStateListener {
        void onEnterBackground();

        void onEnterForeground();
    }

    private static int sStartedActivities;
    private static BackgroundStateListener sListener;

    public static void setListener(BackgroundStateListener listener) {
        sListener = listener;
    }

    public static void onStart() {
        sStartedActivities++;
        if (sStartedActivities == 1 && sListener != null) {
            sListener.onEnterForeground();
        }
    }

    public static void onStop() {
        if (sStartedActivities == 0) {
            return;
        }
        sStartedActivities--;
        if (sStartedActivities == 0 && sListener != null) {
            sListener.onEnterBackground();
        }
    }
}
