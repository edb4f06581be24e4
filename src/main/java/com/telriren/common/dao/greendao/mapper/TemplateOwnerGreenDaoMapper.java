/*
 * Copies the vid and name fields between a TemplateOwnerDatamodel and its greenDAO TemplateOwner
 * entity, in both directions.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.TemplateOwner;

public class TemplateOwnerGreenDaoMapper
    implements GreenDaoMapper<TemplateOwnerDatamodel, TemplateOwner> {

  /**
   * Null datamodel fields are skipped, so a datamodel carrying only a name updates the name and
   * keeps the entity's stored vid.
   */
  public void mapDatamodelToEntity(TemplateOwnerDatamodel datamodel, TemplateOwner entity) {
    if (datamodel.vid != null) {
      entity.setVid(datamodel.vid);
    }
    if (datamodel.name != null) {
      entity.setName(datamodel.name);
    }
  }

  public void mapEntityToDatamodel(TemplateOwner entity, TemplateOwnerDatamodel datamodel) {
    datamodel.vid = MapperHelper.get(entity.getVid());
    datamodel.name = MapperHelper.get(entity.getName());
  }
}
