/*
 * Copies the email field between a UserDatamodel and its greenDAO User entity in either direction.
 */
package com.telriren.common.dao.greendao.mapper;

import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.parser.mapper.infra.MapperHelper;
import com.telriren.common.dao.greendao.generated.User;

public class UserGreenDaoMapper
    implements GreenDaoMapper<UserDatamodel, User> {

  /**
   * A null email leaves the entity's stored email unchanged.
   */
  public void mapDatamodelToEntity(UserDatamodel datamodel, User entity) {
    if (datamodel.email != null) {
      entity.setEmail(datamodel.email);
    }
  }

  public void mapEntityToDatamodel(User entity, UserDatamodel datamodel) {
    datamodel.email = MapperHelper.get(entity.getEmail());
  }
}
