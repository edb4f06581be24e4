/*
 * Serves SessionInfoRequest reads from the local sessions store and refreshes over the network
 * only the sessions that look stale. execute reads the requested ids into the request's
 * SessionsDatamodel, marks it complete and asks getIdsToUpdate which of those ids need fresh data.
 * It then sends an UpdateRequestDecorator for just those ids. The refresh carries the same
 * SessionsDatamodel instance the caller already holds, and the observer posts a DataUpdateEvent
 * when it completes.
 */
package com.telriren.common.dao;

import com.telriren.api.context.TelrirenContext;
import com.telriren.api.dao.Dao;
import com.telriren.api.datamodel.SessionDatamodel;
import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.debug.DebugTimer;
import com.telriren.api.request.impl.SessionInfoRequest;
import com.telriren.api.request.impl.decorator.UpdateRequestDecorator;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.dao.greendao.wrapper.SessionsGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.log.CsLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class GreenDaoSessionInfoRequestReadDao implements Dao {
    /**
     * One filter value is used both for the local read and as the refresh decorator's filter.
     */
    private final Filter mReadFilter = new Filter(200);
    private final TelrirenContext mContext;
    private final SessionsGreenDaoWrapper mSessionsGreenDaoWrapper;

    public GreenDaoSessionInfoRequestReadDao(TelrirenContext context, SessionsGreenDaoWrapper sessionWrapper) {
        mContext = context;
        mSessionsGreenDaoWrapper = sessionWrapper;
    }

    @Override
    public void execute(BaseRequest request) {
        // Only a SessionInfoRequest supplies the session ids this read needs, so any other request
        // type is rejected before the store is touched.
        if (!(request instanceof SessionInfoRequest)) {
            throw new IllegalAccessError("unrecognized request received by session info request dao: "+request.toString());
        }
        final SessionInfoRequest sessionInfoRequest = (SessionInfoRequest) request;
        final SessionsDatamodel sessions = sessionInfoRequest.getDatamodel();
        final String[] sessionIds = sessionInfoRequest.getSessionIds();
        request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_GREENDAO_START_READ);
        boolean success = mSessionsGreenDaoWrapper.read(sessions, sessionIds, mReadFilter);
        request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_GREENDAO_END_READ);

        if (!success) {
            return;
        }
        request.getDatamodel().success = true;
        request.setStatus(RequestStatus.COMPLETE);
        // Example: for ids a, b and c, where stored a has two views and viewing_now false, stored
        // b has viewing_now true, and c is not in the datamodel, the result is ["b"].
        final String[] session_ids_to_update = getIdsToUpdate(sessions, sessionIds);
        if (session_ids_to_update.length == 0) {
            CsLog.log("GreenDaoSessionInfoRequestReadDao", "No new sessions to update");
            return;
        }
        CsLog.log("GreenDaoSessionInfoRequestReadDao", "Updating session ids: %s", Arrays.toString(session_ids_to_update));
        final HashMap<String, Object> requestParams = new HashMap<String, Object>();
        // The refresh params keep only pitch_id from the original params and replace the id list
        // with the stale subset, so the network call asks for no more sessions than the original
        // request did.
        requestParams.put("pitch_id", request.getParams().get("pitch_id"));
        requestParams.put("sessionID", session_ids_to_update);
        UpdateRequestDecorator updateRequest = new UpdateRequestDecorator(sessions, request.getKey(),
                request.getFullUrl(), request.getEndpoint(), request.getVerb(), requestParams, mReadFilter);
        Registry.sApi.runRequest(mUpdateRequestObserver, updateRequest);
        return;
    }

    private String[] getIdsToUpdate(SessionsDatamodel sessions, String[] sessionIds) {
        final ArrayList<String> sessionsToUpdate = new ArrayList<String>();
        // skip starts true, so an id with no matching session_id in the datamodel is never
        // refreshed; when there is a match, the first matching entry alone decides.
        for (String sessionId : sessionIds) {
            boolean skip = true;
            for (int i=0; i<sessions.sessions.length; ++i) {
                if (sessionId.equals(sessions.sessions[i].session_id)) {
                    skip = !sessionNeedsUpdate(sessions.sessions[i]);
                    break;
                }
            }
            if (!skip) {
                sessionsToUpdate.add(sessionId);
            }
        }
        // The order follows the requested ids, and an id listed twice that needs an update appears
        // twice.
        return sessionsToUpdate.toArray(new String[sessionsToUpdate.size()]);
    }

    private boolean sessionNeedsUpdate(SessionDatamodel session) {
        // A session counts as stale when it has no views or when viewing_now is null or true; only
        // a session with at least one view and viewing_now false is left alone.
        if (session.views == null || session.views.length == 0
                || session.viewing_now == null || session.viewing_now) {
            return true;
        }
        return false;
    }

    /**
     * Posts a DataUpdateEvent for every completed refresh, whatever its status.
     */
    private final RequestObserver<BaseRequest<?>> mUpdateRequestObserver = new RequestObserver<BaseRequest<?>>() {
        @Override
        public void onComplete(BaseRequest<?> request) {
            final DataUpdateEvent dataUpdateEvent =
                    new DataUpdateEvent(request.getDatamodel());
            EventBus.getDefault().post(dataUpdateEvent);
        }
    };
}
