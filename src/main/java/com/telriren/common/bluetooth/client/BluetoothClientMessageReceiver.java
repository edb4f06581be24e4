/*
 * Turns JSON messages from the server into PresentationManager navigation. A type 1 message names
 * a deck by dVid, plus slide and animation indexes. The last applied deck, slide and animation are
 * kept, so a repeated message causes no navigation. The slide and animation steps are staggered
 * through the handler 100 ms apart and run on the handler's thread.
 */
package com.telriren.common.bluetooth.client;

import android.os.Handler;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.common.log.CsLog;
import com.telriren.common.manager.PresentationManager;
import com.telriren.common.model.SectionedDeckModel;

import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothClientMessageReceiver {
    private Handler mHandler;

    public BluetoothClientMessageReceiver(Handler handler) {
        mHandler = handler;
    }

    /**
     * A deck change sets the slide and animation to -2 so the next comparisons see a change; a
     * slide change does the same for the animation.
     */
    private String mDeckVid = null;
    private int mSlideIndex = 0;
    private int mAnimIndex = 0;

    private void handleTypeSetPres(JSONObject data, final PresentationManager pm, SectionedDeckModel deckModel) throws JSONException {
        final String vid = data.getString("dVid");
        final int slideIndex = data.getInt("sIdx");
        final int animIndex = data.getInt("aIdx");

        // mDeckVid starts as null, so the first message always tries to switch deck.
        if (!vid.equals(mDeckVid)) {
            CsLog.log("TESTING", "changing decks. from: %s    to: %s", mDeckVid, vid);
            DeckDatamodel dm = deckModel.getDeckForVid(vid);
            // An unknown deck drops the whole message and leaves the tracked state unchanged.
            if(dm == null){
                CsLog.log("BT", "Could not find deck for vid: %s", vid);
                return;
            }

            mDeckVid = vid;
            mSlideIndex = -2;
            mAnimIndex = -2;

            pm.goToDeck(dm);
        }

        // apply the slide and then the animation index, each after a short delay
        mHandler.postDelayed(new Runnable() {
            // Example: with slide 3 and animation 1 already applied, a message for the same deck
            // with sIdx 3 and aIdx 0 skips goToSlide and calls goToAnimation(0) about 200 ms after
            // it arrives.
            @Override public void run() {
                CsLog.log("TESTING", "checking slideIndex. cur: %d  new: %d", mSlideIndex, slideIndex);
                if (mSlideIndex != slideIndex) {
                    mSlideIndex = slideIndex;
                    mAnimIndex = -2;
                    pm.goToSlide(mSlideIndex);
                }

                mHandler.postDelayed(new Runnable() {
                    @Override public void run() {
                        CsLog.log("TESTING", "checking animIndix. cur: %d  new: %d", mAnimIndex, animIndex);
                        if (mAnimIndex != animIndex) {
                            mAnimIndex = animIndex;
                            pm.goToAnimation(mAnimIndex);
                        }
                    }
                }, 100);
            }
        }, 100);
    }

    /**
     * Malformed JSON and missing fields are only printed, and unknown types are only logged, so
     * bad input changes nothing, because all fields are read before any state is touched.
     */
    public void processMessage(String message, final PresentationManager pm, SectionedDeckModel deckModel) {
        try {
            JSONObject json = new JSONObject(message);
            int type = json.getInt("type");
            switch (type) {
                case 1:
                    handleTypeSetPres(json, pm, deckModel);
                    break;

                default:
                    CsLog.log("BT", "BluetoothClientMessageReceiver: unknown type (%d) received", type);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
