/*
 * Copies a template's vid and name between TemplateDatamodel and the greenDAO Template entity.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Template;

/**
 * @see TemplateDatamodel
 * @see Template
 */
public class TemplateGreenDaoMapper implements GreenDaoMapper<TemplateDatamodel, Template> {
	@Override
	public void mapDatamodelToEntity(TemplateDatamodel datamodel, Template entity) {
		// A null vid or name in the datamodel leaves the entity's stored value unchanged.
		if (datamodel.vid != null) {
			entity.setVid(datamodel.vid);
		}
		if (datamodel.name != null) {
			entity.setName(datamodel.name);
		}
	}

	@Override
	public void mapEntityToDatamodel(Template entity, TemplateDatamodel datamodel) {
		// Both datamodel fields are always overwritten.
		datamodel.vid = MapperHelper.get(entity.getVid());
		datamodel.name = MapperHelper.get(entity.getName());
	}
}
