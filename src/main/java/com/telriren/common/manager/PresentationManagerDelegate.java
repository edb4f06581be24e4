/*
 * Callbacks that receive navigation outcomes: showing a deck or a slide with or without animation,
 * playing or jumping to an animation by handle and index, entering or leaving the end state, and
 * showing a dialog.
 */
package com.telriren.common.manager;

import android.support.v4.app.DialogFragment;

import com.telriren.common.model.presentation.deck.DeckModel;

public interface PresentationManagerDelegate {

    void navigateToDeck(DeckModel deck);

    void navigateToSlide(DeckModel deckModel, int slideIndex, boolean animate);

    void playNextAnimation(DeckModel deckModel, int animationHandle, int animationIndex);

    void goToEnd();

    void goBackFromEnd();

    void goToAnimation(DeckModel deckModel, int animationHandle, int animationIndex);

    void showDialog(DialogFragment dialog);
}
