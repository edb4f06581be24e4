/*
 * Reads an email string from the "___value" key, passes it through MapperHelper.get, then through
 * getEmailFromWeirdFormattedEmail.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.ContactEmailDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to ContactEmailDatamodel mapping
 */
public class ContactEmailMapper implements Mapper<ContactEmailDatamodel> {

	@Override
	public void map(ContactEmailDatamodel datamodel,
			HashMap<String, Object> json) {
		datamodel.email = MapperHelper.get(MapperHelper.mapString(json, "___value"));
		// Replaces the value read on the line above, so the two steps must stay in this order.
		datamodel.email =
				MapperHelper.getEmailFromWeirdFormattedEmail(datamodel.email);
	}
}
