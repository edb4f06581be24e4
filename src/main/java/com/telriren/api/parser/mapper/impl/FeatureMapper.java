/*
 * Reads a feature's name and access strings from JSON keys of the same names.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.FeatureDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to FeatureDatamodel mapping
 */
public class FeatureMapper implements Mapper<FeatureDatamodel> {

	@Override
	public void map(FeatureDatamodel datamodel, HashMap<String, Object> json) {
		// Both values are kept as strings, with no check on their content.
		datamodel.name = MapperHelper.mapString(json, "name");
		datamodel.access = MapperHelper.mapString(json, "access");
	}

}
