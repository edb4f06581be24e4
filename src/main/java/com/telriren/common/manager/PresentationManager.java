/*
 * Contract for moving through a presentation by slide, build, animation or whole deck, with checks
 * for whether a forward or backward move is possible and a settable delegate.
 */
package com.telriren.common.manager;

import com.telriren.api.datamodel.DeckDatamodel;

public interface PresentationManager {

    PresentationManagerDelegate getDelegate();

    void goToNextSlide();

    void goToPrevSlide();

    void goToNextBuild();

    void goToPrevBuild();

    void goToSlide(int slideNum);

    void goToAnimation(int buildIndex);

    void goToDeck(DeckDatamodel decksData);

    boolean canGoForward();

    boolean canGoBack();

    void setDelegate(PresentationManagerDelegate delegate);

}
