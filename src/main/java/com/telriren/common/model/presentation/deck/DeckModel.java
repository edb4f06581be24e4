package com.telriren.common.model.presentation.deck;

import com.telriren.common.model.infra.ObservableModel;

/**
 * getSlide takes indices from 0 to getNumSlides() - 1; the slide string is asset text or an image
 * URL, depending on the subclass.
 */
public abstract class DeckModel extends ObservableModel {

    /**
     * @return Name of deck datamodel
     */
    public abstract String getDeckName();

    /**
     * @return Vid of deck datamodel
     */
    public abstract String getDeckVid();

    /**
     * Gets number of slides contained in deck.
     * @return number of elements in deck
     */
    public abstract int getNumSlides();

    /**
     * Gets the slide at whatever index specified
     * @param index Desired slide
     * @return Data of slide relevant to concrete implementation for the desired slide
     */
    public abstract String getSlide(int index);
}
