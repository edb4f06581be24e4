/*
 * Maps between PitchOptionsDatamodel and the greenDAO PitchOptions entity as the GreenDaoMapper
 * contract requires, but neither method copies any field.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.PitchOptionsDatamodel;
import com.telriren.common.dao.greendao.generated.PitchOptions;

/**
 * @see PitchOptionsDatamodel
 * @see PitchOptions
 */
public class PitchOptionsGreenDaoMapper implements GreenDaoMapper<PitchOptionsDatamodel, PitchOptions> {
	/**
	 * Both arguments are left as they were.
	 */
	@Override
	public void mapDatamodelToEntity(PitchOptionsDatamodel datamodel, PitchOptions entity) {

	}

	@Override
	public void mapEntityToDatamodel(PitchOptions entity, PitchOptionsDatamodel datamodel) {

	}
}
