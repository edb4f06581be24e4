/*
 * Posts a push token, refresh token and email to the visitor push register endpoint and reads the
 * reply into a PushEmailRegisterDatamodel. Each call to getParams writes all three values into the
 * inherited mParams map without checking them, so null arguments are passed on as they came.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PushEmailRegisterDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class PushEmailRegisterRequest extends BaseRequest<PushEmailRegisterDatamodel> {

    private final String mPushToken;
    private final String mRefreshToken;
    private final String mEmail;

    /**
     * The argument order is token, email, refresh token, which differs from the field order.
     * Swapping the two strings still compiles but sends each under the wrong key.
     */
    public PushEmailRegisterRequest(String pushToken, String email, String refreshToken) {
        super(new PushEmailRegisterDatamodel());
        mPushToken = pushToken;
        mRefreshToken = refreshToken;
        mEmail = email;
    }

    @Override
    public String getEndpoint() {
        return VISITOR_API_PATH + "pushservice/register";
    }

    @Override
    public HashMap<String, Object> getParams() {
        mParams.put("pushToken", mPushToken);
        mParams.put("refreshToken", mRefreshToken);
        mParams.put("email", mEmail);
        return mParams;
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.POST;
    }

}
