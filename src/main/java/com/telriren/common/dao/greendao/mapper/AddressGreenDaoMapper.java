/*
 * Copies postal address fields between AddressDatamodel and the greenDAO Address entity in both
 * directions. Writing the entity merges only the fields the datamodel carries, while reading back
 * overwrites all five datamodel fields.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Address;

/**
 * @see AddressDatamodel
 * @see Address
 */
public class AddressGreenDaoMapper implements GreenDaoMapper<AddressDatamodel, Address> {
	@Override
	public void mapDatamodelToEntity(AddressDatamodel datamodel, Address entity) {
		// A null here leaves the entity's street in place, and the same holds for each field
		// below, so an address with only city set updates just the city.
		if (datamodel.street != null) {
			entity.setStreet(datamodel.street);
		}
		if (datamodel.city != null) {
			entity.setCity(datamodel.city);
		}
		if (datamodel.state != null) {
			entity.setState(datamodel.state);
		}
		if (datamodel.country != null) {
			entity.setCountry(datamodel.country);
		}
		if (datamodel.postal_code != null) {
			entity.setPostal_code(datamodel.postal_code);
		}
	}

	@Override
	public void mapEntityToDatamodel(Address entity, AddressDatamodel datamodel) {
		datamodel.street = MapperHelper.get(entity.getStreet());
		datamodel.city = MapperHelper.get(entity.getCity());
		datamodel.state = MapperHelper.get(entity.getState());
		datamodel.country = MapperHelper.get(entity.getCountry());
		datamodel.postal_code = MapperHelper.get(entity.getPostal_code());
	}
}
