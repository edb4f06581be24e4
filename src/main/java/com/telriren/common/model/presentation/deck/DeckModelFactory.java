package com.telriren.common.model.presentation.deck;

import android.text.TextUtils;

import com.telriren.api.context.TelrirenContext;
import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.EmptyDeckDatamodel;

/**
 * A vid with a space selects the offline asset model; any other non-empty vid selects the online
 * model, whose constructor throws if slides is null.
 */
public class DeckModelFactory {

    /**
     * @param deckDatamodel
     * @return deckModel for deckDatamodel
     */
    public static DeckModel getDeckModelForDeck(DeckDatamodel deckDatamodel, TelrirenContext context)
    {
        // instanceof is false for null, and the null test runs before vid is read.
        if (deckDatamodel instanceof EmptyDeckDatamodel ||
                deckDatamodel == null ||
                TextUtils.isEmpty(deckDatamodel.vid)) {
            return new EmptyDeckModel();
        }

        //if we have spaces; then we know it's an offline deck
        //else use default (online)
        return (deckDatamodel.vid.contains(" ") ?
                new OfflineAssetsDeckModel(deckDatamodel) :
                new OnlineSlideImageDeckModel(deckDatamodel, context));

    }
}
