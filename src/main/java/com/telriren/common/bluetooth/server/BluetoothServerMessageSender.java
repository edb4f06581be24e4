package com.telriren.common.bluetooth.server;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends presentation-specific messages through the BT server.
 */
public class BluetoothServerMessageSender {

    private BluetoothServer mBtServer;

    public static final String KEY_TYPE = "type";
    public static final String KEY_DECK_VID = "dVid";
    public static final String KEY_SLIDE_IDX = "sIdx";
    public static final String KEY_ANIM_IDX = "aIdx";

    public static final int TYPE_SET_PRES = 1;

    public BluetoothServerMessageSender(BluetoothServer btServer) {
        mBtServer = btServer;
    }

    /**
     * Send the set deck message through the BT server.
     * @param deckVid VID of the deck we are setting.
     * @param slideIdx Index of the slide.
     * @param animIdx Index of the animation.
     */
    public void sendSetDeckMessage(String deckVid, int slideIdx, int animIdx) {
        JSONObject json = new JSONObject();

        // A null or empty deck VID throws before anything is broadcast.
        if (TextUtils.isEmpty(deckVid)) {
            throw new NullPointerException("deckVid cannot be empty!");
        }

        try {
            // For example, deck "abc", slide 3 and animation -1 give
            // {"type":1,"dVid":"abc","sIdx":3,"aIdx":-1}, with key order not fixed.
            json.put(KEY_TYPE, TYPE_SET_PRES);
            json.put(KEY_DECK_VID, deckVid);
            json.put(KEY_SLIDE_IDX, slideIdx);
            json.put(KEY_ANIM_IDX, animIdx);
        } catch (JSONException e) {
            // If a put fails, the partly filled object is still broadcast.
            e.printStackTrace();
        }

        mBtServer.broadcast(json.toString());
    }
}
