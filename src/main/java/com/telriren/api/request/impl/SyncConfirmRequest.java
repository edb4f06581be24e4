/*
 * Posts a batch id to the confirm endpoint under the key batchID, and uses an EmptyDatamodel for
 * the reply. The id is passed on unchecked.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.EmptyDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SyncConfirmRequest extends BaseRequest<EmptyDatamodel> {

    private final String mBatchId;

    public SyncConfirmRequest(String batchId) {
        super(new EmptyDatamodel());
        mBatchId = batchId;
    }

    @Override
    public String getEndpoint() {
        return API_PATH + "confirm";
    }

    @Override
    public HashMap<String, Object> getParams() {
        mParams.put("batchID", mBatchId);
        return mParams;
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.POST;
    }

}
