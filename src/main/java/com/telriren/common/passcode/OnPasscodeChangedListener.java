package com.telriren.common.passcode;

/**
 * The listener interface for passcode changes.
 */
public interface OnPasscodeChangedListener {
    /**
     * The event fired when the passcode state changes.
     *
     * @param passcode The new passcode
     */
    public void onPasscodeChanged(String passcode);
}
