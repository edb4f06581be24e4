package com.telriren.common.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

import com.telriren.common.passcode.OnPasscodeChangedListener;

/**
 * Entry field for a passcode of PASSCODE_LENGTH digits. After every change the listener gets
 * the whole passcode once all digits are in, and "" while it is incomplete.
 */
public class PasscodeView extends EditText {

    public static final int PASSCODE_LENGTH = 4;

    private OnPasscodeChangedListener mListener;

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[] { new InputFilter.LengthFilter(PASSCODE_LENGTH) });
        setSingleLine();
        addTextChangedListener(new BaseTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (mListener != null) {
                    mListener.onPasscodeChanged(getPasscode());
                }
            }
        });
    }

    public void setOnPasscodeChangedListener(OnPasscodeChangedListener listener) {
        mListener = listener;
    }

    /**
     * @return the passcode, or "" while fewer than PASSCODE_LENGTH digits are entered
     */
    public String getPasscode() {
        String text = getText().toString();
        return text.length() == PASSCODE_LENGTH ? text : "";
    }

    public void clear() {
        setText("");
    }
}
