/*
 * Moves the start time, end time and view id of a view between a ViewDatamodel and the greenDAO
 * View entity.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.View;

public class ViewGreenDaoMapper
    implements GreenDaoMapper<ViewDatamodel, View> {

  /**
   * Only non-null datamodel fields are written, so a partial datamodel patches the entity instead
   * of clearing its other fields.
   */
  public void mapDatamodelToEntity(ViewDatamodel datamodel, View entity) {
    if (datamodel.end_time != null) {
      entity.setEnd_time(datamodel.end_time);
    }
    if (datamodel.start_time != null) {
      entity.setStart_time(datamodel.start_time);
    }
    if (datamodel.view_id != null) {
      entity.setView_id(datamodel.view_id);
    }
  }

  /**
   * Every datamodel field is overwritten from the entity, each value passed through
   * MapperHelper.get.
   */
  public void mapEntityToDatamodel(View entity, ViewDatamodel datamodel) {
    datamodel.end_time = MapperHelper.get(entity.getEnd_time());
    datamodel.start_time = MapperHelper.get(entity.getStart_time());
    datamodel.view_id = MapperHelper.get(entity.getView_id());
  }
}
