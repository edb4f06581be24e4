/*
 * Maps a deck's id, color and name, and its nested slides, into a DeckDatamodel. It then sets the
 * slide count from the mapped array.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.DeckDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to DeckDatamodel mapping.
 */
public class DeckMapper implements Mapper<DeckDatamodel> {

	@Override
	public void map(DeckDatamodel datamodel, HashMap<String, Object> json) {
		// "deck_vid" wins when present. For example, {"vid":"a","deck_vid":"b"} gives vid "b", and
		// {"vid":"a"} gives "a".
		if (!json.containsKey("deck_vid")) {
			datamodel.vid = MapperHelper.mapString(json, "vid");
		} else {
			datamodel.vid = MapperHelper.mapString(json, "deck_vid");
		}
		datamodel.color = MapperHelper.mapString(json, "color");
		datamodel.name = MapperHelper.mapString(json, "deck_name");
		// The "slides" value must be a map; if the key is absent, null is passed to mapCollection.
		datamodel.slides = MapperHelper.mapCollection(SlideDatamodel.class,
				(HashMap<String,Object>) json.get("slides"));
		// Derived rather than read, and 0 when mapCollection returns null.
		datamodel.num_slides = datamodel.slides != null ? datamodel.slides.length : 0;
	}
}
