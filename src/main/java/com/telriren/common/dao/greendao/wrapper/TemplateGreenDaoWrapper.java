/*
 * Persists templates, mapping the Template entity to TemplateDatamodel and back and finding rows
 * by vid. It has no child collections, and its only link is a templateOwnerId foreign key set when
 * the caller supplies one.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Template;
import com.telriren.common.dao.greendao.generated.TemplateDao;
import com.telriren.common.dao.greendao.mapper.TemplateGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;

public class TemplateGreenDaoWrapper extends BaseGreenDaoWrapper<TemplateDatamodel, String, Template>
{
    private final TemplateDao mTemplateDao = (TemplateDao) mGreenDao;
    private final TemplateGreenDaoMapper mTemplateMapper = (TemplateGreenDaoMapper) mMapper;

    public TemplateGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getTemplateDao(), new TemplateGreenDaoMapper());
    }

    @Override
    public Template newEntity()
    {
        return new Template();
    }

    @Override
    public void map(TemplateDatamodel template, Template templateDbo, Filter filter)
    {
        // The filter is ignored because a template has nothing further to load.
        mTemplateMapper.mapEntityToDatamodel(templateDbo, template);
    }

    @Override
    public void setId(TemplateDatamodel datamodel, String vid)
    {
        // The id given to setId becomes vid, the same field queryEntity searches on.
        datamodel.vid = vid;
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> wrappers, Template entity)
    {
        // TemplateOwnerGreenDaoWrapper supplies this key when it writes its templates; without it
        // the owner reference is left unchanged.
        if(wrappers.containsKey("templateOwnerId"))
            entity.setTemplateOwnerId(wrappers.get("templateOwnerId"));
    }

    @Override
    public void writeRelations(TemplateDatamodel datamodel, Template entity, Filter filter)
    {
        // There are no relationships to write to the Template entity.
    }

    @Override
    public Template queryEntity(TemplateDatamodel datamodel)
    {
        // unique() returns null when no template has this vid, which marks it as new.
        return mTemplateDao.queryBuilder().where(TemplateDao.Properties.Vid.eq(datamodel.vid)).unique();
    }
}
