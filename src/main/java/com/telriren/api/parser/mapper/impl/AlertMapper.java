/*
 * Fills an AlertDatamodel from a JSON map: three strings and a long timestamp are read directly,
 * and a nested slide object is mapped by the mapper that MapperFactory returns for slides.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperFactory;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to AlertDatamodel mapping
 */
public class AlertMapper implements Mapper<AlertDatamodel> {

	@Override
	public void map(AlertDatamodel datamodel, HashMap<String, Object> json) {
		datamodel.alert_id = MapperHelper.mapString(json, "alert_id");
		datamodel.text = MapperHelper.mapString(json, "text");
		datamodel.type = MapperHelper.mapString(json, "type");
		datamodel.when = MapperHelper.mapLong(json, "when");
		// Without a "slide" key, the slide field is left as it was.
		if (json.containsKey("slide")) {
			// The cast requires MapperFactory to return a SlideMapper for a SlideDatamodel, and
			// the "slide" value to be a map.
			datamodel.slide = new SlideDatamodel();
			((SlideMapper) MapperFactory.getMapper(datamodel.slide))
				.map(datamodel.slide, (HashMap<String,Object>) json.get("slide"));
		}
	}

}
