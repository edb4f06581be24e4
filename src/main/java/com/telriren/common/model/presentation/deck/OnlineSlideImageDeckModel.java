/*
 * Models an online deck whose slides are image URLs built from the context's base URL and each
 * slide's code. The name, vid and slide count are read directly from the held deck datamodel.
 */
package com.telriren.common.model.presentation.deck;

import com.telriren.api.context.TelrirenContext;
import com.telriren.api.datamodel.DeckDatamodel;

public class OnlineSlideImageDeckModel extends DeckModel {

    private final DeckDatamodel mDeckDatamodel;
    private final TelrirenContext mCsContext;

    /**
     * Requires a deck with slides
     * @param deckDatamodel
     */
    public OnlineSlideImageDeckModel(DeckDatamodel deckDatamodel, TelrirenContext csContext) {

        // Rejecting null slides here keeps getNumSlides and getSlide from failing later.
        if (deckDatamodel.slides == null) {
            throw new IllegalArgumentException("Can't model a deck without slides!");
        }

        mDeckDatamodel = deckDatamodel;
        mCsContext = csContext;
    }

    @Override
    public String getDeckName() {
        return mDeckDatamodel.name;
    }

    @Override
    public String getDeckVid() {
        return mDeckDatamodel.vid;
    }

    @Override
    public int getNumSlides() {
        return mDeckDatamodel.slides.length;
    }

    @Override
    public String getSlide(int index) {
        StringBuilder slideUrl = new StringBuilder();
        // The base URL is used as is, so base "B/" with code "x9" gives "B/photo/by_id?code=x9",
        // and the code is not encoded.
        slideUrl.append(mCsContext.getBaseUrl()).append("photo/by_id?code=").append(mDeckDatamodel.slides[index].code);

        return slideUrl.toString();

    }
}
