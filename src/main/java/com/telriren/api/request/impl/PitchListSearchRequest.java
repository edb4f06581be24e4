package com.telriren.api.request.impl;

import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

/**
 * Searches the pitch list.
 *
 */
public class PitchListSearchRequest extends BaseRequest<UserDatamodel> {

	private final String mEmail;
	private final String mQuery;

	/**
	 * @param email User who's pitch you are searching
	 * @param query Search query on which part of this PitchLists you search.
	 */
	public PitchListSearchRequest(String email, String query) {
		super(new UserDatamodel());
		mEmail = email;
		mQuery = query;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/pitch_search";
	}

	/**
	 * The key is the email alone, so searches with different queries share one key.
	 */
	@Override
	public String getKey() {
		return mEmail;
	}

	@Override
	public HashMap<String, Object> getParams() {
		// query is put even when null.
		mParams.put("query", mQuery);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
