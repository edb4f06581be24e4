/*
 * Connects AddressDatamodel to the greenDAO Address table through the base wrapper, but without
 * any id lookup: queryEntity returns null, and read is overridden to return false.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.AddressDatamodel;
import com.telriren.common.dao.greendao.generated.Address;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.mapper.AddressGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

public class AddressGreenDaoWrapper extends BaseGreenDaoWrapper<AddressDatamodel, String, Address>{

  /**
   * Field initializers run after the super constructor, so mMapper already holds the
   * AddressGreenDaoMapper passed in.
   */
  private final AddressGreenDaoMapper mAddressMapper = (AddressGreenDaoMapper)mMapper;

  public AddressGreenDaoWrapper(DaoSession daoSession) {
    super(daoSession, daoSession.getAddressDao(), new AddressGreenDaoMapper());
  }

  @Override
  public void setId(AddressDatamodel datamodel, String id) {

  }

  /**
   * Returning null makes the base write take its insert branch on every call, adding a new Address
   * row each time.
   */
  @Override
  public Address queryEntity(AddressDatamodel datamodel) {
    return null;
  }

  @Override
  public Address newEntity() {
    return new Address();
  }

  @Override
  public void map(AddressDatamodel datamodel, Address address, Filter filter) {
    mAddressMapper.mapEntityToDatamodel(address, datamodel);
  }

  @Override
  public void writeRelations(AddressDatamodel addressDatamodel, Address address, Filter filter) {

  }


  @Override
  public boolean read(AddressDatamodel datamodel, String id, Filter filter) {
    return false;
  }

}
