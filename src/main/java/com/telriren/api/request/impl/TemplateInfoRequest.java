/*
 * Fetches one email template by its id with a GET, sending the id as templateVID and reading the
 * reply into a TemplateInfoDatamodel. The field drops the m prefix used elsewhere but is set and
 * read the same way.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.TemplateInfoDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class TemplateInfoRequest extends BaseRequest<TemplateInfoDatamodel> {

    private final String templateVID;

    public TemplateInfoRequest(String templateVID) {
        super(new TemplateInfoDatamodel());
        this.templateVID = templateVID;
    }

    @Override
    public String getEndpoint() {
        return API_PATH + "email/template";
    }

    @Override
    public HashMap<String, Object> getParams() {
        mParams.put("templateVID", templateVID);
        return mParams;
    }

    @Override
    public RequestVerb getVerb() {
        return RequestVerb.GET;
    }

}
