/*
 * Performs an update by running the wrapped dao first and then, unless the request ended CANCELLED
 * or FAILED, writing the request's datamodel to greenDAO inside one transaction on the global
 * session.
 */
package com.telriren.common.dao;

import com.telriren.api.dao.Dao;
import com.telriren.api.debug.DebugTimer;
import com.telriren.api.request.impl.decorator.UpdateRequestDecorator;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.common.appstate.Registry;
import com.telriren.common.dao.greendao.wrapper.BaseGreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.GreenDaoWrapper;
import com.telriren.common.dao.greendao.wrapper.filter.Filter;

public class GreenDaoUpdateDao implements Dao {

    private final Dao mUpdateDao;
    private final GreenDaoWrapper mGreenDaoWrapper;

    public GreenDaoUpdateDao(Dao updateDao, GreenDaoWrapper greenDaoWrapper) {
        mUpdateDao = updateDao;
        mGreenDaoWrapper = greenDaoWrapper;
    }

    @Override
    public void execute(final BaseRequest request) {
        mUpdateDao.execute(request);

        // Only these two statuses stop the write; every other status leads on to the local write.
        if(request.getStatus() == RequestStatus.CANCELLED || request.getStatus() == RequestStatus.FAILED) {
            return;
        }

        Registry.sGreenDaoSession.runInTx(new Runnable() {
            @Override
            public void run() {
                // Filter(-1) is the default for plain requests; an UpdateRequestDecorator replaces
                // it with its extra data cast to Filter, so whatever the decorator holds there
                // must be a Filter or the cast throws inside the transaction.
                Filter filter = new Filter(-1);
                if (request instanceof UpdateRequestDecorator) {
                    UpdateRequestDecorator updateRequest = (UpdateRequestDecorator) request;
                    filter = (Filter) updateRequest.getExtraData();
                }
                request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_GREENDAO_START_WRITE);
                mGreenDaoWrapper.write(request.getDatamodel(), BaseGreenDaoWrapper.sEmptyHashMap, filter);
                request.getTimers().addTimestamp(DebugTimer.DebugTimerType.REQUEST_GREENDAO_END_WRITE);
            }
        });
    }
}
