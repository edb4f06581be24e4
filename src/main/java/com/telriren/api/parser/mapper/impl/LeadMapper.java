/*
 * Copies a lead's fields from one JSON map into a LeadDatamodel using MapperHelper's typed
 * readers: mapString for text, mapLong for the two time values, mapInt for the employee count and
 * mapBool for the editable flag. Most keys match their field names; the two identifier keys do
 * not.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to LeadDatamodel mapping.
 */
public class LeadMapper implements Mapper<LeadDatamodel> {

	@Override
	public void map(LeadDatamodel datamodel, HashMap<String, Object> json) {
		// The key is camel-case "leadVID", unlike the snake-case field lead_vid.
		datamodel.lead_vid = MapperHelper.mapString(json, "leadVID");
		datamodel.lead_name = MapperHelper.mapString(json, "lead_name");
		datamodel.lead_lastname = MapperHelper.mapString(json, "lead_lastname");
		datamodel.lead_firstname = MapperHelper.mapString(json, "lead_firstname");
		datamodel.lead_email = MapperHelper.mapString(json, "lead_email");
		datamodel.company = MapperHelper.mapString(json, "company");
		datamodel.owner_name = MapperHelper.mapString(json, "owner_name");
		// The key is also camel-case: "ownerVID" fills owner_vid.
		datamodel.owner_vid = MapperHelper.mapString(json, "ownerVID");
		datamodel.title = MapperHelper.mapString(json, "title");
		datamodel.industry = MapperHelper.mapString(json, "industry");
		datamodel.direct_phone = MapperHelper.mapString(json, "direct_phone");
		datamodel.main_phone = MapperHelper.mapString(json, "main_phone");
		datamodel.web_site = MapperHelper.mapString(json, "web_site");
		datamodel.city = MapperHelper.mapString(json, "city");
		datamodel.state = MapperHelper.mapString(json, "state");
		datamodel.zip = MapperHelper.mapString(json, "zip");
		datamodel.country = MapperHelper.mapString(json, "country");
		datamodel.source = MapperHelper.mapString(json, "source");
		datamodel.interested_in = MapperHelper.mapString(json, "interested_in");
		// Both time values are read as longs, not strings.
		datamodel.assigned_on = MapperHelper.mapLong(json, "assigned_on");
		datamodel.created = MapperHelper.mapLong(json, "created");
		// The employee count is read as an int, and the last field below as a boolean.
		datamodel.num_employees = MapperHelper.mapInt(json, "num_employees");
		datamodel.editable = MapperHelper.mapBool(json, "editable");
	}
}
