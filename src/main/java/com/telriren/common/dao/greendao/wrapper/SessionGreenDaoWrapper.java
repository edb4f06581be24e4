/*
 * Persists sessions and their views, mapping the Session entity to SessionDatamodel and back.
 * Reading can load the session's views through ViewGreenDaoWrapper, passing a filter with bit 0x40
 * removed. Writing stores each view under this session's row id and resets the cached view list.
 * Sessions are found by session_id, and viewerId and slideId foreign keys are copied when present.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.ViewDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Session;
import com.telriren.common.dao.greendao.generated.SessionDao;
import com.telriren.common.dao.greendao.generated.View;
import com.telriren.common.dao.greendao.mapper.SessionGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

public class SessionGreenDaoWrapper extends BaseGreenDaoWrapper<SessionDatamodel, String, Session>
{
    private final SessionGreenDaoMapper mSessionMapper = (SessionGreenDaoMapper) mMapper;
    private final SessionDao mSessionDao = (SessionDao) mGreenDao;

    private final ViewGreenDaoWrapper mViewWrapper;

    public SessionGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getSessionDao(), new SessionGreenDaoMapper());
        mViewWrapper = new ViewGreenDaoWrapper(daoSession);
    }

    @Override
    public Session newEntity()
    {
        return new Session();
    }

    @Override
    public void map(SessionDatamodel session, Session sessionDbo, Filter filter)
    {
        mSessionMapper.mapEntityToDatamodel(sessionDbo, session);

        if (filter.shouldGet(128))
        {
            // The views are mapped with bit 0x40 cleared from the filter.
            Filter localFilter = new Filter(filter.bitmask & ~0x40);

            // Populate the views
            List<View> views = sessionDbo.getViews();

            // Views are filled by index, so the array order matches the list order from
            // getViews().
            session.views = new ViewDatamodel[views.size()];

            for (int i = 0; i < views.size(); i++)
            {
                View view = views.get(i);
                ViewDatamodel viewDatamodel = new ViewDatamodel();
                session.views[i] = viewDatamodel;
                mViewWrapper.map(viewDatamodel, view, localFilter);
            }
        }
    }

    @Override
    public void setId(SessionDatamodel datamodel, String id)
    {
        datamodel.session_id = id;
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> wrappers, Session entity)
    {
        // Either key may be missing. SlideGreenDaoWrapper passes slideId when writing its
        // sessions, and an absent key leaves that field as it was.
        if(wrappers.containsKey("viewerId"))
            entity.setViewerId(wrappers.get("viewerId"));

        if(wrappers.containsKey("slideId"))
            entity.setSlideId(wrappers.get("slideId"));
    }

    @Override
    public void writeRelations(SessionDatamodel datamodel, Session entity, Filter filter)
    {
        // Views
        HashMap<String, Long> wrappers = new HashMap<>();
        // The view wrapper gets this session's row id under sessionId.
        wrappers.put("sessionId", entity.getId());
        writeRelationCollection(datamodel.views, mViewWrapper, wrappers, filter);
        entity.resetViews();
    }

    @Override
    public Session queryEntity(SessionDatamodel datamodel)
    {
        // unique() yields null when no session has this session_id.
        return mSessionDao.queryBuilder().where(SessionDao.Properties.Session_id.eq(datamodel.session_id)).unique();
    }
}
