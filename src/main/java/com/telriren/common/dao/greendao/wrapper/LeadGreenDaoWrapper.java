/*
 * Stores LeadDatamodel objects as greenDAO Lead rows keyed by lead_vid, with no related records:
 * writeRelations does nothing, and map copies only the lead's own fields. The owning user's row id
 * can be passed to write under the "userId" key.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Lead;
import com.telriren.common.dao.greendao.generated.LeadDao;
import com.telriren.common.dao.greendao.mapper.LeadGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;

public class LeadGreenDaoWrapper extends BaseGreenDaoWrapper<LeadDatamodel, String, Lead> {

  /**
   * Field initializers run after the super constructor, so mGreenDao and mMapper already hold the
   * LeadDao and the LeadGreenDaoMapper.
   */
  private final LeadDao mLeadDao = (LeadDao) mGreenDao;
  private final LeadGreenDaoMapper mLeadMapper = (LeadGreenDaoMapper)mMapper;

  public LeadGreenDaoWrapper(DaoSession daoSession) {
    super(daoSession, daoSession.getLeadDao(), new LeadGreenDaoMapper());
  }

  @Override
  public void setId(LeadDatamodel datamodel, String id) {
    datamodel.lead_vid = id;
  }

  @Override
  public void setForeignKeys(HashMap<String, Long> foreignKeys, Lead entity) {
    if (foreignKeys.containsKey("userId")) {
      entity.setUserId(foreignKeys.get("userId"));
    }
  }

  @Override
  public Lead queryEntity(LeadDatamodel datamodel) {
    // A null result, when no lead has this lead_vid, makes the base write insert a new row and
    // makes read return false.
    return mLeadDao.queryBuilder().where(LeadDao.Properties.Lead_vid.eq(datamodel.lead_vid))
        .unique();
  }

  @Override
  public Lead newEntity() {
    return new Lead();
  }

  @Override
  public void map(LeadDatamodel datamodel, Lead lead, Filter filter) {
    mLeadMapper.mapEntityToDatamodel(lead, datamodel);
  }

  @Override
  public void writeRelations(LeadDatamodel datamodel, Lead entity, Filter filter) {

  }
}
