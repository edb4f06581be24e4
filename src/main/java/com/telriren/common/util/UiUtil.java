package com.telriren.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telriren.Util.Util;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.common.R;
import com.telriren.common.appstate.Registry;

import java.util.regex.Pattern;

/**
 * Small UI helpers shared by the screens.
 */
public class UiUtil {

    public static final Pattern EMAIL_ADDRESS_PATTERN = Patterns.EMAIL_ADDRESS;

    private static final int DEFAULT_COLOR = Color.GRAY;

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Shown through the application context; callers may be off the main thread.
     */
    public static void showToast(final String message) {
        Util.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Registry.sApp, message, Toast.LENGTH_LONG).show();
            }
        });
    }

    public static String getErrorMessageForDatamodel(BaseDatamodel datamodel) {
        return getErrorMessageForDatamodel(datamodel, R.string.error_generic);
    }

    /**
     * The server's first error message, or the fallback string when there is none.
     */
    public static String getErrorMessageForDatamodel(BaseDatamodel datamodel, int fallbackResId) {
        if (datamodel != null && datamodel.errors != null && datamodel.errors.length > 0
                && !TextUtils.isEmpty(datamodel.errors[0].message)) {
            return datamodel.errors[0].message;
        }
        return Registry.sApp.getString(fallbackResId);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * A deck colour such as "#3366CC" or "3366CC" as an ARGB int; grey when missing or unreadable.
     */
    public static int colorStringToHex(String color) {
        if (TextUtils.isEmpty(color)) {
            return DEFAULT_COLOR;
        }
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return DEFAULT_COLOR;
        }
    }

    /**
     * The two largest units of a duration: 80 gives "1m 20s", 7500 gives "2h 5m", 45 gives "45s".
     */
    public static String secondsToDisplayStringTwoUnits(long seconds) {
        long[] values = {seconds / 86400, seconds / 3600 % 24, seconds / 60 % 60, seconds % 60};
        String[] units = {"d", "h", "m", "s"};
        int first = 0;
        while (first < values.length - 1 && values[first] == 0) {
            first++;
        }
        if (first == values.length - 1) {
            return values[first] + units[first];
        }
        return values[first] + units[first] + " " + values[first + 1] + units[first + 1];
    }

    /**
     * Made and shown at once; the caller dismisses it.
     */
    public static ProgressDialog createSimpleProgressDialog(Context context, String message) {
        return ProgressDialog.show(context, null, message, true, false);
    }

    public static void stripHyperlinkUnderlines(TextView textView) {
        Spannable text = new SpannableString(textView.getText());
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, 0);
        }
        textView.setText(text);
    }

    private static class URLSpanNoUnderline extends URLSpan {
        URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            super.updateDrawState(paint);
            paint.setUnderlineText(false);
        }
    }
}
