/*
 * Lets several listeners act as a single PresentationManagerDelegate by forwarding each callback,
 * with the same arguments, to every registered delegate in the order they were added. With no
 * delegates registered, every callback does nothing.
 */
package com.telriren.common.manager;

import android.support.v4.app.DialogFragment;

import com.telriren.common.model.presentation.deck.DeckModel;

import java.util.ArrayList;

public class PresentationManagerDelegateChain implements PresentationManagerDelegate {

    /**
     * Registration order is dispatch order. The list is walked with an enhanced for loop, so a
     * delegate must not add or remove delegates from inside a callback, or the ArrayList iterator
     * throws ConcurrentModificationException.
     */
    ArrayList<PresentationManagerDelegate> mDelegates = new ArrayList<PresentationManagerDelegate>();

    /**
     * Adding is idempotent: contains uses equals, so a delegate that is already present, or one
     * equal to it, is not added again and receives each callback only once.
     */
    public void addDelegate(PresentationManagerDelegate delegate) {
        if (!mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    /**
     * Removing a delegate that was never added leaves the list unchanged.
     */
    public void removeDelegate(PresentationManagerDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public void navigateToDeck(DeckModel deck) {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.navigateToDeck(deck);
        }
    }

    @Override
    public void navigateToSlide(DeckModel deckModel, int slideIndex, boolean animate) {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.navigateToSlide(deckModel, slideIndex, animate);
        }
    }

    @Override
    public void playNextAnimation(DeckModel deckModel, int animationHandle, int animationIndex) {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.playNextAnimation(deckModel, animationHandle, animationIndex);
        }
    }

    @Override
    public void goToEnd() {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.goToEnd();
        }
    }

    @Override
    public void goBackFromEnd() {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.goBackFromEnd();
        }
    }

    @Override
    public void goToAnimation(DeckModel deckModel, int animationHandle, int animationIndex) {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.goToAnimation(deckModel, animationHandle, animationIndex);
        }
    }

    @Override
    public void showDialog(DialogFragment dialog) {
        for (PresentationManagerDelegate delegate : mDelegates) {
            delegate.showDialog(dialog);
        }
    }
}
