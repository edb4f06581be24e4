/*
 * Persists slides together with their sessions and alerts, mapping the Slide entity to
 * SlideDatamodel and back. Reading loads sessions only when flags 64 and 1024 are both set,
 * handing them a filter with bit 8 removed. It loads alerts only when flags 16 and 2048 are both
 * set, with the filter unchanged. Writing stores both collections under this slide's row id and
 * resets the cached lists. Slides are identified by their code.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.AlertDatamodel;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.common.dao.greendao.generated.Alert;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.generated.Session;
import com.telriren.common.dao.greendao.generated.Slide;
import com.telriren.common.dao.greendao.generated.SlideDao;
import com.telriren.common.dao.greendao.mapper.SlideGreenDaoMapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.HashMap;
import java.util.List;

public class SlideGreenDaoWrapper extends BaseGreenDaoWrapper<SlideDatamodel, String, Slide>
{
    private final SlideGreenDaoMapper mSlideMapper = (SlideGreenDaoMapper) mMapper;
    private final SlideDao mSlideDao = (SlideDao) mGreenDao;

    public SlideGreenDaoWrapper(DaoSession daoSession)
    {
        super(daoSession, daoSession.getSlideDao(), new SlideGreenDaoMapper());
    }

    @Override
    public Slide newEntity()
    {
        return new Slide();
    }

    @Override
    public void map(SlideDatamodel slide, Slide slideDbo, Filter filter)
    {
        mSlideMapper.mapEntityToDatamodel(slideDbo, slide);

        if(filter.shouldGet(64) && filter.shouldGet(1024))
        {
            // The sessions are mapped with bit 8 cleared from the filter.
            Filter localFilter = new Filter(filter.bitmask & ~8);

            // Populate the slide object
            List<Session> sessions = slideDbo.getSessions();

            slide.sessions = new SessionDatamodel[sessions.size()];

            // Sessions fill the array by index, so its order follows getSessions().
            for (int i = 0; i < sessions.size(); i++)
            {
                Session session = sessions.get(i);
                SessionDatamodel sessionDatamodel = new SessionDatamodel();
                slide.sessions[i] = sessionDatamodel;
                sSessionWrapper.map(sessionDatamodel, session, localFilter);
            }
        }

        if(filter.shouldGet(16) && filter.shouldGet(2048))
        {
            // Populate the alerts collection.
            List<Alert> alerts = slideDbo.getAlerts();

            slide.alerts = new AlertDatamodel[alerts.size()];

            for (int i = 0; i < alerts.size(); i++)
            {
                Alert alert = alerts.get(i);
                AlertDatamodel alertDatamodel = new AlertDatamodel();
                slide.alerts[i] = alertDatamodel;
                // Alerts receive the caller's filter unchanged, unlike sessions.
                sAlertWrapper.map(alertDatamodel, alert, filter);
            }
        }
    }

    @Override
    public void setId(SlideDatamodel datamodel, String id)
    {
        // The id given to setId is stored as the slide code, the same field queryEntity matches
        // on.
        datamodel.code = id;
    }

    @Override
    public void setForeignKeys(HashMap<String, Long> wrappers, Slide entity)
    {
        // An absent deckId key leaves the slide's deck reference unchanged.
        if(wrappers.containsKey("deckId"))
            entity.setDeckId(wrappers.get("deckId"));
    }

    @Override
    public void writeRelations(SlideDatamodel datamodel, Slide entity, Filter filter)
    {
        // Sessions and SessionViews
        HashMap<String, Long> wrappers = new HashMap<>();
        // The slideId key matches the key SessionGreenDaoWrapper.setForeignKeys looks for.
        wrappers.put("slideId", entity.getId());
        writeRelationCollection(datamodel.sessions, sSessionWrapper, wrappers, filter);
        entity.resetSessions();

        // Alerts
        writeRelationCollection(datamodel.alerts, sAlertWrapper, wrappers, filter);
        // The same map, still holding slideId, is reused for the alerts, and resetting both lists
        // makes later reads reload them.
        entity.resetAlerts();
    }

    @Override
    public Slide queryEntity(SlideDatamodel datamodel)
    {
        // unique() yields null when no slide has this code.
        return mSlideDao.queryBuilder().where(SlideDao.Properties.Code.eq(datamodel.code)).unique();
    }
}
