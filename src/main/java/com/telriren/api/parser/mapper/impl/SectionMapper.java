/*
 * Fills a SectionDatamodel from one section values map: its name comes from the "section_name" key
 * and its decks from the nested "decks" map, turned by mapCollection into DeckDatamodel items.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SectionDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper implementation corresponding to SectionDatamodel class.
 */
public class SectionMapper implements Mapper<SectionDatamodel> {

    @SuppressWarnings("unchecked")
    @Override
    public void map(SectionDatamodel dataModel, HashMap<String, Object> values) {
        dataModel.name = MapperHelper.mapString(values, "section_name");

        // Casting null succeeds, so an absent "decks" reaches mapCollection as null; a value that
        // is not a HashMap throws ClassCastException.
        HashMap<String, Object> aDecks = (HashMap<String, Object>) values.get("decks");
        dataModel.decks = MapperHelper.mapCollection(DeckDatamodel.class, aDecks);
    }
}
