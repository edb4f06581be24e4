/*
 * Records the current deck VID, slide index and animation index, and broadcasts them as one
 * set-deck message whenever the deck, the slide or the animation changes. goBackFromEnd, goToEnd
 * and showDialog send nothing.
 */
package com.telriren.common.bluetooth.server;

import android.support.v4.app.DialogFragment;

import com.telriren.common.manager.PresentationManagerDelegate;
import com.telriren.common.model.presentation.deck.DeckModel;

/**
 * Presentation manager delegate that sends presentation messages through the BtServer.
 */
public class BtServerPresentationDelegate implements PresentationManagerDelegate {

    private int mCurSlideIndex = 0;
    private int mCurAnimIndex = 0;
    private String mCurDeckVid;
    private BluetoothServerMessageSender mSender;

    public BtServerPresentationDelegate(BluetoothServerMessageSender sender) {
        mSender = sender;
    }

    @Override
    public void goBackFromEnd() {
        // Unimplemented.
    }

    private void goToAnimationCommon(DeckModel deck, int slideIndex, int animIndex) {
        mCurDeckVid = deck.getDeckVid();
        mCurSlideIndex = slideIndex;
        mCurAnimIndex = animIndex;
        sendMessageWithCurrent();
    }

    @Override
    public void goToAnimation(DeckModel deck, int slideIndex, int animIndex) {
        goToAnimationCommon(deck, slideIndex, animIndex);
    }

    @Override
    public void goToEnd() {
        // Unimplemented.
    }

    @Override
    public void navigateToDeck(DeckModel deck) {

        mCurDeckVid = deck.getDeckVid();
        mCurSlideIndex = 0;
        // A deck or slide entry is sent with animation index -1. For example, navigateToDeck sends
        // slide 0 and animation -1.
        mCurAnimIndex = -1;

        sendMessageWithCurrent();
    }

    @Override
    public void navigateToSlide(DeckModel deck, int slideIndex, boolean animated) {
        mCurSlideIndex = slideIndex;
        mCurAnimIndex = -1;
        mCurDeckVid = deck.getDeckVid();
        sendMessageWithCurrent();
    }

    @Override
    public void playNextAnimation(DeckModel deck, int slideIndex, int animationIndex) {
        goToAnimationCommon(deck, slideIndex, animationIndex);
    }

    @Override
    public void showDialog(DialogFragment dialogFragment) {
        // No op.
    }

    private void sendMessageWithCurrent() {
        // The sender throws NullPointerException if the deck VID is null or empty, so every
        // navigation call needs a deck with a non-empty VID.
        mSender.sendSetDeckMessage(mCurDeckVid, mCurSlideIndex, mCurAnimIndex);
    }
}
