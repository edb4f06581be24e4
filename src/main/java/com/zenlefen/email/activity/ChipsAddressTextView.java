/*
 * A recipient field whose validation goes through a fixed internal validator. The constructor
 * installs that validator once on the parent view. Later setValidator calls only change the
 * validator it delegates to. With no delegate set, every text counts as valid and fixText returns
 * its input unchanged.
 */
package com.zenlefen.email.activity;

import android.content.Context;
import android.util.AttributeSet;

import com.android.ex.chips.RecipientEditTextView;

class ChipsAddressTextView extends RecipientEditTextView {

    private final ForwardValidator mInternalValidator = new ForwardValidator();

    public ChipsAddressTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calling super here is needed because the overridden setValidator below only sets the
        // delegate and never installs anything on the parent.
        super.setValidator(mInternalValidator);
    }

    @Override
    public void setValidator(Validator validator) {
        // Passing null clears the delegate, after which all text is accepted.
        mInternalValidator.setValidator(validator);
    }

    private class ForwardValidator implements Validator {

        private Validator mValidator = null;

        @Override
        public boolean isValid(CharSequence text) {
            if (mValidator != null) {
                return mValidator.isValid(text);
            }
            return true;
        }

        @Override
        public CharSequence fixText(CharSequence invalidText) {
            if (mValidator != null) {
                return mValidator.fixText(invalidText);
            }
            // With no delegate set, the text stays as it is.
            return invalidText;
        }

        public void setValidator(Validator validator) {
            this.mValidator = validator;
        }
    }
}
