/*
 * Copies a leadform option's name and vid between LeadformOptionDatamodel and the greenDAO
 * LeadformOption entity.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.LeadformOptionDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.LeadformOption;

/**
 * @see LeadformOption
 * @see LeadformOptionDatamodel
 */
public class LeadformOptionGreenDaoMapper implements GreenDaoMapper<LeadformOptionDatamodel, LeadformOption> {

	@Override
	public void mapDatamodelToEntity(LeadformOptionDatamodel datamodel, LeadformOption entity) {
		// Only non-null values reach the entity, so a datamodel with just vid set keeps the
		// entity's existing name.
		if (datamodel.name != null) {
			entity.setName(datamodel.name);
		}
		if (datamodel.vid != null) {
			entity.setVid(datamodel.vid);
		}
	}

	@Override
	public void mapEntityToDatamodel(LeadformOption entity, LeadformOptionDatamodel datamodel) {
		// Both datamodel fields are always overwritten.
		datamodel.name = MapperHelper.get(entity.getName());
		datamodel.vid = MapperHelper.get(entity.getVid());
	}
}
