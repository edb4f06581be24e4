/*
 * Persists template owners and the templates they hold, mapping the TemplateOwner entity to
 * TemplateOwnerDatamodel and back. Reading loads templates through TemplateGreenDaoWrapper when
 * filter flag 512 is set. Writing stores each template with this owner's row id under
 * templateOwnerId, the key TemplateGreenDaoWrapper.setForeignKeys reads. Owners are found by vid
 * and linked to a user through userId.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.TemplateDatamodel;
import com.telriren.api.datamodel.TemplateOwnerDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Template;
import com.telriren.common.dao.greendao.generated.TemplateOwner;
import com.telriren.common.dao.greendao.generated.TemplateOwnerDao;
import com.telriren.common.dao.greendao.mapper.TemplateOwnerGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

public class TemplateOwnerGreenDaoWrapper extends BaseGreenDaoWrapper<TemplateOwnerDatamodel, String, TemplateOwner>
{
    private final TemplateOwnerDao mTemplateOwnerDao = (TemplateOwnerDao) mGreenDao;
    private final TemplateOwnerGreenDaoMapper mTemplateOwnerMapper = (TemplateOwnerGreenDaoMapper) mMapper;

    private final TemplateGreenDaoWrapper mTemplateWrapper;

    public TemplateOwnerGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getTemplateOwnerDao(), new TemplateOwnerGreenDaoMapper());
        // Built after super() so it shares the same session as this wrapper.
        mTemplateWrapper = new TemplateGreenDaoWrapper(daoSession);
    }

    @Override
    public TemplateOwner newEntity()
    {
        return new TemplateOwner();
    }

    @Override
    public void map(TemplateOwnerDatamodel templateOwner, TemplateOwner templateOwnerDbo, Filter filter)
    {
        mTemplateOwnerMapper.mapEntityToDatamodel(templateOwnerDbo, templateOwner);

        if (filter.shouldGet(512))
        {
            List<Template> templates = templateOwnerDbo.getTemplates();

            int i = 0;
            // The array length equals the template count, and i fills it in list order.
            templateOwner.templates = new TemplateDatamodel[templates.size()];

            for (Template template : templates)
            {
                TemplateDatamodel templateDatamodel = new TemplateDatamodel();
                templateOwner.templates[i++] = templateDatamodel;
                // The same filter goes down to each template, though the template wrapper's map
                // does not use it.
                mTemplateWrapper.map(templateDatamodel, template, filter);
            }
        }
    }

    @Override
    public void setId(TemplateOwnerDatamodel datamodel, String vid)
    {
        datamodel.vid = vid;
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> wrappers, TemplateOwner entity)
    {
        // An absent userId leaves the owner's user reference unchanged.
        if(wrappers.containsKey("userId"))
            entity.setUserId(wrappers.get("userId"));
    }

    @Override
    public void writeRelations(TemplateOwnerDatamodel datamodel, TemplateOwner entity, Filter filter)
    {
        HashMap<String, Long> wrappers = new HashMap<>();
        wrappers.put("templateOwnerId", entity.getId());

        // Null or empty templates leave stored templates and the cached list as they are, and
        // templates no longer in the datamodel are never removed.
        if (datamodel.templates != null && datamodel.templates.length > 0)
        {
            for(TemplateDatamodel template : datamodel.templates)
            {
                // Store/update the template.
                mTemplateWrapper.write(template, wrappers, filter);
            }
            // Resetting makes the next getTemplates() reload the list from the database after
            // these writes.
            entity.resetTemplates();
        }
    }

    @Override
    public TemplateOwner queryEntity(TemplateOwnerDatamodel datamodel)
    {
        // unique() returns null when no owner has this vid.
        return mTemplateOwnerDao.queryBuilder().where(TemplateOwnerDao.Properties.Vid.eq(datamodel.vid)).unique();
    }
}
