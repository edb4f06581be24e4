/*
 * Serves a request from the local greenDAO store and, when the local read succeeds, starts a
 * background refresh. execute picks a Filter by request type, reads into the request's datamodel
 * through the wrapper and marks the request complete. It then sends an UpdateRequestDecorator
 * carrying a fresh datamodel of the same class. The shared observer turns the outcome of that
 * refresh into event bus posts.
 */
package com.telriren.common.dao;

import com.telriren.api.context.TelrirenContext;
import com.telriren.api.dao.Dao;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.debug.DebugTimer;
import com.telriren.api.request.impl.EmailPitchListRequest;
import com.telriren.api.request.impl.LeadsListRequest;
import com.telriren.api.request.impl.PitchInfoRequest;
import com.telriren.api.request.impl.TemplateListRequest;
import com.telriren.api.request.impl.decorator.UpdateRequestDecorator;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestError;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.dao.greendao.wrapper.GreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;
import com.telriren.common.eventbus.event.DataUpdateEvent;
import com.telriren.common.eventbus.event.ExpiredTokenEvent;
import com.telriren.common.log.CsLog;

import de.greenrobot.event.EventBus;

public class GreenDaoReadDao implements Dao {

    /**
     * These are fixed Filter values chosen per request type by getFilterForRequest; the chosen
     * instance goes to both the local read and the refresh decorator, so the read and the refresh
     * use one filter.
     */
    private final Filter mReadAllFilter = new Filter(-1);
	private final Filter mReadAllButViewsFilter = new Filter(-3201);
    private final Filter mEmailPitchesRequestFilter = new Filter(-4137);
	private final Filter mTemplateListRequestFilter = new Filter(512);
	private final Filter mLeadListRequestFilter = new Filter(4096);
    private final TelrirenContext mContext;
    private final GreenDaoWrapper mGreenDaoWrapper;

    public GreenDaoReadDao(TelrirenContext context, GreenDaoWrapper greenDaoWrapper) {
        mContext = context;
        mGreenDaoWrapper = greenDaoWrapper;
    }

    /**
     * Email pitch list, pitch info, template list and leads list requests get their own filters.
     * All others will get all in database
     * @param request - current request
     * @return - flags for the Filter class when updating data for greendao.
     */
	private Filter getFilterForRequest(BaseRequest<?> request) {
        // The checks run in this order and the first match wins, so a request that is an instance
        // of more than one listed class gets the earlier filter.
        if (request instanceof EmailPitchListRequest) {
            return mEmailPitchesRequestFilter;
        }
        if (request instanceof PitchInfoRequest) {
        	return mReadAllButViewsFilter;
        }
        if (request instanceof TemplateListRequest) {
        	return mTemplateListRequestFilter;
        }
        if (request instanceof LeadsListRequest) {
        	return mLeadListRequestFilter;
        }
		return mReadAllFilter;
	}

    @Override
    public void execute(BaseRequest request) {
		Filter filter = getFilterForRequest(request);
        request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_GREENDAO_START_READ);
        boolean success = mGreenDaoWrapper.read(request.getDatamodel(), request.getKey(), 
				filter);
        request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_GREENDAO_END_READ);

        // A failed local read leaves the request's status and datamodel flag untouched and sends
        // no refresh.
        if (!success) {
            return;
        }

		request.getDatamodel().success = true;
        request.setStatus(RequestStatus.COMPLETE);
        request.setWasUpdateRequestSent(true); //Turn on update request for all green data.

        // A fresh datamodel instance for the background update request
        BaseDatamodel refreshDatamodel;
        try {
            // This needs a public no-argument constructor on the datamodel class; the refresh
            // fills this separate instance, so the data already returned in the request's
            // datamodel is not changed by it.
            refreshDatamodel = request.getDatamodel().getClass().getConstructor().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            CsLog.log(CsDebug.LogLevel.WARN, "GreenDaoDao", "Exception constructing a datamodel copy: %s",
                    e.getMessage());
            // On this path the request stays COMPLETE with the local data; only the refresh is
            // skipped.
            return;
        }
        UpdateRequestDecorator updateRequest = new UpdateRequestDecorator(refreshDatamodel, request.getKey(),
                request.getFullUrl(), request.getEndpoint(), request.getVerb(), request.getParams(),
				filter);
        // CommonDaoFactory routes an UpdateRequestDecorator to the GreenDaoUpdateDao for the
        // datamodel's class, which runs the network dao and then writes the result with this
        // filter.
        Registry.sApi.runRequest(mUpdateRequestObserver, updateRequest);
	}

    /**
     * This observer is shared by every refresh this dao starts: a successful refresh posts a
     * DataUpdateEvent carrying the fresh datamodel, a failure of type AUTH_TOKEN_EXPIRE posts
     * ExpiredTokenEvent, and any other outcome is dropped without a post.
     */
    private final RequestObserver<BaseRequest<?>> mUpdateRequestObserver = new RequestObserver<BaseRequest<?>>() {

        @Override
        public void onComplete(BaseRequest<?> request) {
            if (request.getStatus() != RequestStatus.SUCCESS) {
                if (request.getStatus() == RequestStatus.FAILED) {
                    if (request.getErrorType() == RequestError.Type.AUTH_TOKEN_EXPIRE) {
                        EventBus.getDefault().post(new ExpiredTokenEvent());
                    }
                }
                return;
            }

            /**
             * Notify clients that the data has been updated
             */
            final DataUpdateEvent dataUpdateEvent =
                    new DataUpdateEvent(request.getDatamodel());
            EventBus.getDefault().post(dataUpdateEvent);
        }
    };
}
