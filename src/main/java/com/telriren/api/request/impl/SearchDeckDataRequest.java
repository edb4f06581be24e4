/*
 * Sends a GET search over deck data with one query string, cut to at most 20 characters.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SearchDeckDataRequest extends BaseRequest<SectionsDatamodel> {

	private final String mQuery;
	/**
	 * Instance constant used only by the constructor's truncation.
	 */
	private final int MAX_QUERY_LEN = 20;

	public SearchDeckDataRequest(String query) {
		super(new SectionsDatamodel());
		// A 25-character query keeps only its first 20 characters, and a null query throws
		// NullPointerException at this length call.
		if (query.length() > MAX_QUERY_LEN)
			mQuery = query.substring(0, MAX_QUERY_LEN);
		else
			mQuery = query;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/deck_data";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("query", mQuery);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
