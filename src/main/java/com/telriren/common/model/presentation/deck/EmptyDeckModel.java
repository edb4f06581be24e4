package com.telriren.common.model.presentation.deck;

/**
 * Default empty model when there is no deck info
 */
public class EmptyDeckModel extends DeckModel {

    /**
     * @return Name of deck datamodel
     */
    @Override
    public String getDeckName() {
        // Empty strings rather than null, so callers can show or compare these without null
        // checks.
        return "";
    }

    /**
     * @return Vid of deck datamodel
     */
    @Override
    public String getDeckVid() {
        return "";
    }

    /**
     * Gets number of slides contained in deck.
     *
     * @return number of elements in deck
     */
    @Override
    public int getNumSlides() {
        return 0;
    }

    /**
     * Gets the slide at whatever index specified
     *
     * @param index Desired slide
     * @return Data of slide relevant to concrete implementation for the desired slide
     */
    @Override
    public String getSlide(int index) {
        // With zero slides no index is valid; null is returned for every index instead of
        // throwing.
        return null;
    }
}
