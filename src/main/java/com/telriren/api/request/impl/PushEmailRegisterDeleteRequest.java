/*
 * Sends a DELETE to the visitor push register endpoint with a push token and an email. The
 * registering request posts to the same path with the same two keys, so only the verb sets the two
 * apart.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PushEmailRegisterDeleteDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class PushEmailRegisterDeleteRequest extends BaseRequest<PushEmailRegisterDeleteDatamodel> {

    private final String mPushToken;
    private final String mEmail;

    public PushEmailRegisterDeleteRequest(String pushToken, String email) {
        super(new PushEmailRegisterDeleteDatamodel());
        mPushToken = pushToken;
        mEmail = email;
    }

    @Override
    public String getEndpoint() {
        return VISITOR_API_PATH + "pushservice/register";
    }

    @Override
    public HashMap<String, Object> getParams() {
        // Both values are put even when null or empty, because no check is made here.
        mParams.put("pushToken", mPushToken);
        mParams.put("email", mEmail);
        return mParams;
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.DELETE;
    }

}
