/*
 * Calls the live control status endpoint with a GET and reads the reply into a
 * SlideStatusDatamodel. It overrides no parameter method, so it adds no parameters of its own.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class StatusRequest extends BaseRequest<SlideStatusDatamodel> {

    public StatusRequest() {
        super(new SlideStatusDatamodel());
    }

    @Override
    public String getEndpoint() {
        return API_PATH + "livecontrol/status";
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.GET;
    }

}
