/*
 * Maps contact strings from "contact_"-prefixed keys, each passed through MapperHelper.get. The
 * nested "contact_emails" map becomes an array of ContactEmailDatamodel built by
 * MapperHelper.mapCollection.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.ContactDatamodel;
import com.telriren.api.datamodel.ContactEmailDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

public class ContactMapper implements Mapper<ContactDatamodel> {

	@Override
	public void map(ContactDatamodel datamodel, HashMap<String, Object> json) {
		datamodel.name = MapperHelper.get(MapperHelper.mapString(json, "contact_name"));
		datamodel.info = MapperHelper.get(MapperHelper.mapString(json, "contact_info"));
		datamodel.company = MapperHelper.get(MapperHelper.mapString(json, "contact_company"));
		// The field name drops the "contact_" prefix of its key.
		datamodel.company_crm_id =
				MapperHelper.get(MapperHelper.mapString(json, "contact_company_crm_id"));
		// If "contact_emails" is absent, json.get returns null and that null is what mapCollection
		// receives.
		datamodel.emails = MapperHelper.mapCollection(ContactEmailDatamodel.class,
				(HashMap<String,Object>) json.get("contact_emails"));
	}
}
