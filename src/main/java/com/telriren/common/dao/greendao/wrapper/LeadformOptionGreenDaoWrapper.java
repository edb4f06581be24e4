/*
 * Stores LeadformOptionDatamodel objects as greenDAO LeadformOption rows found by vid, with no
 * related records of their own. A caller writing options can link each one to a parent row by
 * passing that row's id under the "pitchOptionsId" key. setForeignKeys copies it onto the entity
 * before the base write inserts or updates it.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.LeadformOptionDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.LeadformOption;
import com.telriren.common.dao.greendao.generated.LeadformOptionDao;
import com.telriren.common.dao.greendao.mapper.LeadformOptionGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;

public class LeadformOptionGreenDaoWrapper extends BaseGreenDaoWrapper<LeadformOptionDatamodel, String, LeadformOption> {

    /**
     * Both casts rely on field initializers running after the super constructor has assigned
     * mMapper and mGreenDao.
     */
    private final LeadformOptionGreenDaoMapper mLeadformOptionMapper = (LeadformOptionGreenDaoMapper) mMapper;
    private final LeadformOptionDao mLeadformOptionDao = (LeadformOptionDao) mGreenDao;

    public LeadformOptionGreenDaoWrapper(DaoSession daoSession) {
        super(daoSession, daoSession.getLeadformOptionDao(), new LeadformOptionGreenDaoMapper());
    }

    @Override
    public void writeRelations(LeadformOptionDatamodel datamodel, LeadformOption entity, Filter filter) {

    }

    @Override
    public void map(LeadformOptionDatamodel datamodel, LeadformOption entity, Filter filter) {
        mLeadformOptionMapper.mapEntityToDatamodel(entity, datamodel);
    }

    @Override
    public void setId(LeadformOptionDatamodel datamodel, String id) {
        datamodel.vid = id;
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> foreignKeys, LeadformOption entity) {
        // Without the key, this method leaves pitchOptionsId as it was on the entity.
        if (foreignKeys.containsKey("pitchOptionsId")) {
            entity.setPitchOptionsId(foreignKeys.get("pitchOptionsId"));
        }
    }

    @Override
    public LeadformOption queryEntity(LeadformOptionDatamodel datamodel) {
        return mLeadformOptionDao.queryBuilder()
                .where(LeadformOptionDao.Properties.Vid.eq(datamodel.vid)).unique();
    }

    @Override
    public LeadformOption newEntity() {
        return new LeadformOption();
    }
}
