package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.WhoIsDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Whois;
import com.telriren.common.dao.greendao.mapper.WhoisGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

/**
 * local greendao wrapper for class Whois and WhoIsDatamodel.  See {@link BaseGreenDaoWrapper} for
 * method documentation.
 *
 * Note, we don't write relations and don't support reads.
 */
public class WhoisGreenDaoWrapper
    extends
    BaseGreenDaoWrapper<WhoIsDatamodel, String, Whois>
{

    private final WhoisGreenDaoMapper mWhoisMapper;

    public WhoisGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getWhoisDao(), new WhoisGreenDaoMapper());
        this.mWhoisMapper = (WhoisGreenDaoMapper) mMapper;
    }

    @Override
    public void map(WhoIsDatamodel datamodel, Whois entity, Filter filter)
    {
        mWhoisMapper.mapEntityToDatamodel(entity, datamodel);
    }

    @Override
    public Whois newEntity()
    {
        return new Whois();
    }

    @Override
    public Whois queryEntity(WhoIsDatamodel datamodel)
    {
        // No lookup is possible for a whois, so this always returns null.
        return null;
    }

    /**
     * Whois does not support nested reads.  You have to read the viewer to get to the whois
     * object. Which makes sense since it's a 1-to-1 relationship.
     */
    @Override
    public boolean read(WhoIsDatamodel datamodel, String pukey, Filter filter)
    {
        // This always reports failure. A whois is reached only by mapping its viewer.
        return false;
    }

    /**
     * The id is ignored because a whois is never looked up by key.
     */
    @Override
    public void setId(WhoIsDatamodel datamodel, String id)
    { // No-op
    }

    @Override
    public void writeRelations(WhoIsDatamodel datamodel, Whois entity, Filter filter)
    { // No-op, we don't have any relations to write.

    }
}
