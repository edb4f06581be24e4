/*
 * Asks suggest/companies over GET for company suggestions matching a prefix. The prefix is sent as
 * parameter p.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.CompaniesDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class CompaniesRequest extends BaseRequest<CompaniesDatamodel> {

	private final String mPrefix;

	public CompaniesRequest(String filePrefix) {
		super(new CompaniesDatamodel());
		mPrefix = filePrefix;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "suggest/companies";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// The prefix is put into the map as given, with no null or empty check.
		mParams.put("p", mPrefix);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
