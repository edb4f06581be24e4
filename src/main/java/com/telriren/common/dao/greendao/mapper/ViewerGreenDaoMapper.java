/*
 * Transfers a viewer's eleven fields, from name, email, phone and timezone to industry, employee
 * count and birthday, between a ViewerDatamodel and the greenDAO Viewer entity. The
 * datamodel-to-entity direction behaves as a patch, while the reverse is a full copy.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.Viewer;

public class ViewerGreenDaoMapper
    implements GreenDaoMapper<ViewerDatamodel, Viewer> {

  /**
   * Each field is copied only when it is non-null. For example, a datamodel with just timezone set
   * changes only the entity's timezone and leaves the other ten stored values, viewer_id included,
   * as they were. A new field needs its own null check here, or a null would overwrite stored
   * data.
   */
  public void mapDatamodelToEntity(ViewerDatamodel datamodel, Viewer entity) {
    if (datamodel.last_activity != null) {
      entity.setLast_activity(datamodel.last_activity);
    }
    if (datamodel.name != null) {
      entity.setName(datamodel.name);
    }
    if (datamodel.primaryemail != null) {
      entity.setPrimaryemail(datamodel.primaryemail);
    }
    if (datamodel.primaryphone != null) {
      entity.setPrimaryphone(datamodel.primaryphone);
    }
    if (datamodel.timezone != null) {
      entity.setTimezone(datamodel.timezone);
    }
    if (datamodel.viewer_id != null) {
      entity.setViewer_id(datamodel.viewer_id);
    }
    if (datamodel.title != null) {
      entity.setTitle(datamodel.title);
    }
    if (datamodel.industry != null) {
      entity.setIndustry(datamodel.industry);
    }
    if (datamodel.website != null) {
      entity.setWebsite(datamodel.website);
    }
    if (datamodel.num_employees != null) {
      entity.setNum_employees(datamodel.num_employees);
    }
    if (datamodel.birthday != null) {
      entity.setBirthday(datamodel.birthday);
    }
  }

  /**
   * Overwrites all eleven datamodel fields, so values set on the datamodel beforehand are replaced
   * by the entity's, each passed through MapperHelper.get.
   */
  public void mapEntityToDatamodel(Viewer entity, ViewerDatamodel datamodel) {
    datamodel.last_activity = MapperHelper.get(entity.getLast_activity());
    datamodel.name = MapperHelper.get(entity.getName());
    datamodel.primaryemail = MapperHelper.get(entity.getPrimaryemail());
    datamodel.primaryphone = MapperHelper.get(entity.getPrimaryphone());
    datamodel.timezone = MapperHelper.get(entity.getTimezone());
    datamodel.viewer_id = MapperHelper.get(entity.getViewer_id());
    datamodel.title = MapperHelper.get(entity.getTitle());
    datamodel.industry = MapperHelper.get(entity.getIndustry());
    datamodel.website = MapperHelper.get(entity.getWebsite());
    datamodel.num_employees = MapperHelper.get(entity.getNum_employees());
    datamodel.birthday = MapperHelper.get(entity.getBirthday());
  }
}
