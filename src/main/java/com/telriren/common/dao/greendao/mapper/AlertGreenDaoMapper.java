/*
 * Copies the alert id, text, type and time between AlertDatamodel and the greenDAO Alert entity.
 * Non-null values are merged into the entity, and on the way back all four datamodel fields are
 * overwritten.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Alert;

/**
 * @see AlertDatamodel
 * @see Alert
 */
public class AlertGreenDaoMapper implements GreenDaoMapper<AlertDatamodel, Alert> {

	@Override
	public void mapDatamodelToEntity(AlertDatamodel datamodel, Alert entity) {
		// The null checks keep the entity's stored value when the datamodel omits a field; for
		// example, a datamodel with only text set changes just the entity's text.
		if (datamodel.alert_id != null) {
			entity.setAlert_id(datamodel.alert_id);
		}
		if (datamodel.text != null) {
			entity.setText(datamodel.text);
		}
		if (datamodel.type != null) {
			entity.setType(datamodel.type);
		}
		if (datamodel.when != null) {
			entity.setWhen(datamodel.when);
		}
	}

	@Override
	public void mapEntityToDatamodel(Alert entity, AlertDatamodel datamodel) {
		datamodel.alert_id = MapperHelper.get(entity.getAlert_id());
		datamodel.text = MapperHelper.get(entity.getText());
		datamodel.type = MapperHelper.get(entity.getType());
		datamodel.when = MapperHelper.get(entity.getWhen());
	}
}
