/*
 * Reads the link and pitch_id strings of a link-creation response into a CreateLinkDatamodel.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.CreateLinkDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to CreateLinkDatamodel mapping.
 */
public class CreateLinkMapper implements Mapper<CreateLinkDatamodel> {

	@Override
	public void map(CreateLinkDatamodel datamodel, HashMap<String, Object> json) {
		// Both keys match their field names exactly.
		datamodel.link = MapperHelper.mapString(json, "link");
		datamodel.pitch_id = MapperHelper.mapString(json, "pitch_id");
	}
}
