package com.telriren.common.util;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TabWidget;

/**
 * One place for calls whose form changed between platform versions.
 */
public class CompatUtil {

    public static void editorApply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public static <T> void arrayAdapterAddAll(ArrayAdapter<T> adapter, T[] items) {
        adapter.addAll(items);
    }

    public static void viewSetBackgroud(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void tabWidgetSetDividerPadding(TabWidget tabWidget, int padding) {
        tabWidget.setDividerPadding(padding);
    }

    public static void activitySetFinishOnTouchOutside(Activity activity, boolean finish) {
        activity.setFinishOnTouchOutside(finish);
    }
}
