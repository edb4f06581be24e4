/*
 * Reads the single "result" string of a trial response into a DoTrialDatamodel.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.DoTrialDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to DoTrialDatamodel mapping.
 */
public class DoTrialMapper implements Mapper<DoTrialDatamodel> {

	@Override
	public void map(DoTrialDatamodel datamodel, HashMap<String, Object> json) {
		// No other key of the map is read.
		datamodel.result = MapperHelper.mapString(json, "result");
	}
}
