/*
 * Copies five address strings from a JSON map into an AddressDatamodel, reading each through
 * MapperHelper.mapString.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to AddressDatamodel mapping.
 */
public class AddressMapper implements Mapper<AddressDatamodel> {

	@Override
	public void map(AddressDatamodel datamodel, HashMap<String, Object> json) {
		// Each JSON key has the same name as its field; no value is derived or combined.
		datamodel.street = MapperHelper.mapString(json, "street");
		datamodel.city = MapperHelper.mapString(json, "city");
		datamodel.state = MapperHelper.mapString(json, "state");
		datamodel.country = MapperHelper.mapString(json, "country");
		datamodel.postal_code = MapperHelper.mapString(json, "postal_code");
	}
}
