/*
 * Fills the contacts array by passing the whole JSON map to MapperHelper.mapCollection with
 * ContactDatamodel as the element type.
 */
package com.telriren.api.parser.mapper.impl;

import com.telriren.api.datamodel.ContactDatamodel;
import com.telriren.api.datamodel.ContactsDatamodel;
import com.telriren.api.parser.mapper.infra.Mapper;
import com.telriren.api.parser.mapper.infra.MapperHelper;

import java.util.HashMap;

/**
 * Mapper class for response JSON to ContactsDatamodel mapping
 */
public class ContactsMapper implements Mapper<ContactsDatamodel> {

	@Override
	public void map(ContactsDatamodel datamodel, HashMap<String, Object> json) {
		// The top-level map itself, not a nested key, is the source of the contact entries.
		datamodel.contacts = MapperHelper.mapCollection(ContactDatamodel.class, json);
	}
}
