/*
 * Maps company and lead fields from JSON keys with different names. Every string is passed through
 * MapperHelper.get, and the lead email is then also passed through
 * getEmailFromWeirdFormattedEmail.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.CompanyDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to CompanyDatamodel mapping
 */
public class CompanyMapper implements Mapper<CompanyDatamodel> {

	@Override
	public void map(CompanyDatamodel datamodel, HashMap<String, Object> json) {
		// The name field comes from the "company_name" key; the other company fields also use a
		// "company_" prefix.
		datamodel.name = MapperHelper.get(MapperHelper.mapString(json, "company_name"));
		datamodel.info = MapperHelper.get(MapperHelper.mapString(json, "company_info"));
		datamodel.id = MapperHelper.get(MapperHelper.mapString(json, "company_id"));
		datamodel.lead_name = MapperHelper.get(MapperHelper.mapString(json, "lead_name"));
		datamodel.lead_email = MapperHelper.get(MapperHelper.mapString(json, "lead_email"));
		// Must run after the lead_email read above, because it rewrites the value that read
		// stored.
		datamodel.lead_email =
				MapperHelper.getEmailFromWeirdFormattedEmail(datamodel.lead_email);
	}
}
