/*
 * Reads and writes a batch of sessions by handing each one to a single SessionGreenDaoWrapper, so
 * it has no table or entity of its own.
 */
package com.telriren.common.dao.greendao.wrapper;

import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.common.dao.greendao.generated.DaoSession;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

import java.util.ArrayList;
import java.util.HashMap;

public class SessionsGreenDaoWrapper implements GreenDaoWrapper<SessionsDatamodel, String[], Object>
{
    private final SessionGreenDaoWrapper mSessionWrapper;
    /**
     * One shared empty map is passed on every write, so batch-written sessions get no viewerId or
     * slideId.
     */
    private final HashMap<String, Long> emptyHashMap = new HashMap<>();

    public SessionsGreenDaoWrapper(DaoSession daoSession)
    {
        mSessionWrapper = new SessionGreenDaoWrapper(daoSession);
    }

    @Override
    public void map(SessionsDatamodel datamodel, Object dbo, Filter filter)
    {
        // Nothing to map.
    }

    @Override
    public boolean read(SessionsDatamodel datamodel, String[] ids, Filter filter)
    {
        ArrayList<SessionDatamodel> sessions = new ArrayList<>();
        SessionDatamodel session = null;

        // For ids {a, b, c} where b fails, the result holds a and c, and the object tried for b is
        // reused for c.
        for(String id : ids)
        {
            // Reuse the datamodel until a read succeeds.
            if(session == null)
                session = new SessionDatamodel();

            if(mSessionWrapper.read(session, id, filter))
            {
                sessions.add(session);
                session = null;
            }
        }

        datamodel.sessions = sessions.toArray(new SessionDatamodel[sessions.size()]);
        // Returns false when no id was read, including when ids is empty.
        return datamodel.sessions.length > 0;
    }

    @Override
    public Object write(SessionsDatamodel datamodel, HashMap<String, Long> wrappers, Filter filter)
    {
        // Null sessions are skipped, and the method always returns null.
        if(datamodel.sessions != null)
        {
            for(SessionDatamodel session : datamodel.sessions)
                mSessionWrapper.write(session, emptyHashMap, filter);
        }

        return null;
    }
}
