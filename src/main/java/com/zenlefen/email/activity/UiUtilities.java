package com.zenlefen.email.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * Small helpers of the screens: typed view lookup and the choice between one and two panes.
 */
public class UiUtilities {

    /**
     * The view with the given id, as the type the caller expects.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(Activity parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T getView(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    /**
     * Two panes on screens at least 600dp wide (tablets), one pane on phones.
     */
    public static boolean useTwoPane(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * Search results show in the two panes whenever two panes are used.
     */
    public static boolean showTwoPaneSearchResults(Context context) {
        return useTwoPane(context);
    }
}
