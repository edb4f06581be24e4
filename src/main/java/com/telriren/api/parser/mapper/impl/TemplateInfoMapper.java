/*
 * Fills a TemplateInfoDatamodel from one template values map: four strings read by key, then the
 * nested "decks" map turned by mapCollection into DeckDatamodel items stored in deckDatamodels.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.TemplateInfoDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to TemplateInfoDatamodel class.
 */
public class TemplateInfoMapper implements Mapper<TemplateInfoDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(TemplateInfoDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.vid = MapperHelper.mapString(values, "vid");
        dataModel.name = MapperHelper.mapString(values, "name");
        dataModel.subject = MapperHelper.mapString(values, "subject");
        dataModel.message = MapperHelper.mapString(values, "message");
        // An absent "decks" key passes null through the cast; a value that is not a HashMap throws
        // ClassCastException after the four strings are already set.
        dataModel.deckDatamodels = MapperHelper.mapCollection(DeckDatamodel.class,
                (HashMap<String, Object>) values.get("decks"));
    }

}
