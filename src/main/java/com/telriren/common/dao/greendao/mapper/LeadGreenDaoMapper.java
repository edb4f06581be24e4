/*
 * Copies a lead record, including contact details, ownership, location, origin and timestamps,
 * between LeadDatamodel and the greenDAO Lead entity. The datamodel-to-entity direction merges:
 * each of the 23 fields is written only when it is non-null. The entity-to-datamodel direction
 * assigns all 23 fields in the same order and passes each one through MapperHelper.get.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Lead;

/**
 * @see Lead
 * @see LeadDatamodel
 */
public class LeadGreenDaoMapper implements GreenDaoMapper<LeadDatamodel, Lead> {
	/**
	 * Each if-block guards one field, so an incoming datamodel with gaps never blanks out data the
	 * entity already holds; this method cannot set an entity field back to null.
	 */
	@Override
	public void mapDatamodelToEntity(LeadDatamodel datamodel, Lead entity) {
		if (datamodel.lead_vid != null) {
			entity.setLead_vid(datamodel.lead_vid);
		}
		// lead_name is mapped independently of lead_firstname and lead_lastname, and nothing here
		// derives one from the others, so each must be supplied on its own.
		if (datamodel.lead_name != null) {
			entity.setLead_name(datamodel.lead_name);
		}
		if (datamodel.lead_lastname != null) {
			entity.setLead_lastname(datamodel.lead_lastname);
		}
		if (datamodel.lead_firstname != null) {
			entity.setLead_firstname(datamodel.lead_firstname);
		}
		if (datamodel.lead_email != null) {
			entity.setLead_email(datamodel.lead_email);
		}
		if (datamodel.company != null) {
			entity.setCompany(datamodel.company);
		}
		if (datamodel.owner_name != null) {
			entity.setOwner_name(datamodel.owner_name);
		}
		if (datamodel.owner_vid != null) {
			entity.setOwner_vid(datamodel.owner_vid);
		}
		if (datamodel.title != null) {
			entity.setTitle(datamodel.title);
		}
		if (datamodel.industry != null) {
			entity.setIndustry(datamodel.industry);
		}
		if (datamodel.direct_phone != null) {
			entity.setDirect_phone(datamodel.direct_phone);
		}
		if (datamodel.main_phone != null) {
			entity.setMain_phone(datamodel.main_phone);
		}
		if (datamodel.web_site != null) {
			entity.setWeb_site(datamodel.web_site);
		}
		if (datamodel.city != null) {
			entity.setCity(datamodel.city);
		}
		if (datamodel.state != null) {
			entity.setState(datamodel.state);
		}
		if (datamodel.zip != null) {
			entity.setZip(datamodel.zip);
		}
		if (datamodel.country != null) {
			entity.setCountry(datamodel.country);
		}
		if (datamodel.source != null) {
			entity.setSource(datamodel.source);
		}
		if (datamodel.interested_in != null) {
			entity.setInterested_in(datamodel.interested_in);
		}
		if (datamodel.assigned_on != null) {
			entity.setAssigned_on(datamodel.assigned_on);
		}
		if (datamodel.created != null) {
			entity.setCreated(datamodel.created);
		}
		// The check is on reference null only, so a num_employees of zero is still written to the
		// entity; only an absent value is skipped.
		if (datamodel.num_employees != null) {
			entity.setNum_employees(datamodel.num_employees);
		}
		if (datamodel.editable != null) {
			entity.setEditable(datamodel.editable);
		}
	}

	/**
	 * Unlike the reverse direction there are no null checks here, so whatever each datamodel field
	 * held before the call is replaced by the result of MapperHelper.get for the matching entity
	 * field.
	 */
	@Override
	public void mapEntityToDatamodel(Lead entity, LeadDatamodel datamodel) {
		datamodel.lead_vid = MapperHelper.get(entity.getLead_vid());
		datamodel.lead_name = MapperHelper.get(entity.getLead_name());
		datamodel.lead_lastname = MapperHelper.get(entity.getLead_lastname());
		datamodel.lead_firstname = MapperHelper.get(entity.getLead_firstname());
		datamodel.lead_email = MapperHelper.get(entity.getLead_email());
		datamodel.company = MapperHelper.get(entity.getCompany());
		datamodel.owner_name = MapperHelper.get(entity.getOwner_name());
		datamodel.owner_vid = MapperHelper.get(entity.getOwner_vid());
		datamodel.title = MapperHelper.get(entity.getTitle());
		datamodel.industry = MapperHelper.get(entity.getIndustry());
		datamodel.direct_phone = MapperHelper.get(entity.getDirect_phone());
		datamodel.main_phone = MapperHelper.get(entity.getMain_phone());
		datamodel.web_site = MapperHelper.get(entity.getWeb_site());
		datamodel.city = MapperHelper.get(entity.getCity());
		datamodel.state = MapperHelper.get(entity.getState());
		datamodel.zip = MapperHelper.get(entity.getZip());
		datamodel.country = MapperHelper.get(entity.getCountry());
		datamodel.source = MapperHelper.get(entity.getSource());
		datamodel.interested_in = MapperHelper.get(entity.getInterested_in());
		datamodel.assigned_on = MapperHelper.get(entity.getAssigned_on());
		datamodel.created = MapperHelper.get(entity.getCreated());
		datamodel.num_employees = MapperHelper.get(entity.getNum_employees());
		datamodel.editable = MapperHelper.get(entity.getEditable());
	}
}
