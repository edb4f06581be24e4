/*
 * Asks the email template_list endpoint with a GET and reads the reply into a UserDatamodel. It
 * overrides no parameter method, so it sends no parameters of its own.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class TemplateListRequest extends BaseRequest<UserDatamodel>{
    
    private final String mEmail;

    public TemplateListRequest(String email) {
        super(new UserDatamodel());
        mEmail = email;
    }

    @Override
    public String getEndpoint() {
        return API_PATH + "email/template_list";
    }

    /**
     * Returns the email given at construction as this request's key in place of the base class
     * value.
     */
    @Override
    public String getKey() {
        return mEmail;
    }
    
    @Override
    public RequestVerb getVerb() {
        return RequestVerb.GET;
    }

}
