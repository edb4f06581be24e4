package com.telriren.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.widget.MultiAutoCompleteTextView;

/**
 * A comma-separated entry field that shows each finished entry (one followed by a comma) as a
 * chip.
 */
public class ChipsMultiAutoCompleteTextview extends MultiAutoCompleteTextView {

    private static final int CHIP_COLOR = 0xFFD6E4F0;

    public ChipsMultiAutoCompleteTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                for (BackgroundColorSpan span : s.getSpans(0, s.length(), BackgroundColorSpan.class)) {
                    s.removeSpan(span);
                }
                int start = 0;
                for (int comma = s.toString().indexOf(','); comma >= 0; comma = s.toString().indexOf(',', start)) {
                    while (start < comma && s.charAt(start) == ' ') {
                        start++;
                    }
                    if (start < comma) {
                        s.setSpan(new BackgroundColorSpan(CHIP_COLOR), start, comma, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    start = comma + 1;
                }
            }
        });
    }
}
