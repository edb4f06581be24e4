/*
 * Fills the companies array by passing the whole JSON map to MapperHelper.mapCollection with
 * CompanyDatamodel as the element type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.CompaniesDatamodel;
import com.telriren.api.datamodel.CompanyDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to CompaniesDatamodel mapping
 */
public class CompaniesMapper implements Mapper<CompaniesDatamodel> {

	@Override
	public void map(CompaniesDatamodel datamodel, HashMap<String, Object> json) {
		// The top-level map itself is the collection source, not a value under a nested key.
		datamodel.companies = MapperHelper.mapCollection(CompanyDatamodel.class, json);
	}
}
