/*
 * Fills the features array by passing the whole JSON map to MapperHelper.mapCollection with
 * FeatureDatamodel as the element type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.FeatureDatamodel;
import com.telriren.api.datamodel.FeaturesDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to FeaturesDatamodel mapping
 */
public class FeaturesMapper implements Mapper<FeaturesDatamodel> {

	@Override
	public void map(FeaturesDatamodel datamodel, HashMap<String, Object> json) {
		// The top-level map itself, not a nested key, is the source of the feature entries.
		datamodel.features = MapperHelper.mapCollection(FeatureDatamodel.class, json);
	}

}
