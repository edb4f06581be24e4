/*
 * Stores and loads phone records through the greenDAO phone table, converting between
 * PhoneDatamodel and the Phone entity with PhoneGreenDaoMapper. Lookups match on the phone number
 * rather than an id, and a viewerId foreign key is copied onto the entity when the caller supplies
 * one.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.PhoneDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Phone;
import com.telriren.common.dao.greendao.generated.PhoneDao;
import com.telriren.common.dao.greendao.mapper.PhoneGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

public class PhoneGreenDaoWrapper extends BaseGreenDaoWrapper<PhoneDatamodel, String, Phone>
{
    /**
     * Field initializers run after the super constructor returns, so this cast sees the mapper the
     * base constructor was given.
     */
    private final PhoneGreenDaoMapper mPhoneMapper = (PhoneGreenDaoMapper) mMapper;

    public PhoneGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getPhoneDao(), new PhoneGreenDaoMapper());
    }

    @Override
    public Phone newEntity()
    {
        return new Phone();
    }

    @Override
    public void map(PhoneDatamodel phone, Phone phoneDbo, Filter filter)
    {
        mPhoneMapper.mapEntityToDatamodel(phoneDbo, phone);
    }

    @Override
    public void setId(PhoneDatamodel datamodel, String id)
    {
        // Phones are looked up by number, so there is no id to set.
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> wrappers, Phone entity)
    {
        // A missing viewerId key leaves the entity's viewer reference as it was.
        if (wrappers.containsKey("viewerId"))
            entity.setViewerId(wrappers.get("viewerId"));
    }

    @Override
    public void writeRelations(PhoneDatamodel datamodel, Phone entity, Filter filter)
    {
        // Phone has no relationships with other objects.
    }

    @Override
    public Phone queryEntity(PhoneDatamodel datamodel)
    {
        // Numbers are not forced to be unique here, so the first row greenDAO returns wins, and
        // null means the phone is new.
        List<Phone> results = mGreenDao.queryBuilder().where(PhoneDao.Properties.Number.eq(datamodel.number)).list();

        if (results.size() > 0)
            return results.get(0);

        return null;
    }
}
