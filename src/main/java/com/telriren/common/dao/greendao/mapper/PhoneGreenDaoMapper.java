/*
 * Copies a phone number and its label between PhoneDatamodel and the greenDAO Phone entity.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Phone;

/**
 * @see PhoneDatamodel
 * @see Phone
 */
public class PhoneGreenDaoMapper implements GreenDaoMapper<PhoneDatamodel, Phone> {
	@Override
	public void mapDatamodelToEntity(PhoneDatamodel datamodel, Phone entity) {
		// A null number or label in the datamodel leaves the matching entity field unchanged.
		if (datamodel.number != null) {
			entity.setNumber(datamodel.number);
		}
		if (datamodel.label != null) {
			entity.setLabel(datamodel.label);
		}
	}

	@Override
	public void mapEntityToDatamodel(Phone entity, PhoneDatamodel datamodel) {
		// Both datamodel fields are overwritten unconditionally.
		datamodel.number = MapperHelper.get(entity.getNumber());
		datamodel.label = MapperHelper.get(entity.getLabel());
	}
}
