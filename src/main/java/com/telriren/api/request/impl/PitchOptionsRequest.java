/*
 * Retrieves a user's pitch options through a GET to email/pitch_options without adding any
 * parameters. The email is used only as the request key.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

/**
 * Retrieves the pitch options.
 */
public class PitchOptionsRequest extends BaseRequest<UserDatamodel> {

	private final String mEmail;

	public PitchOptionsRequest(String email) {
		super(new UserDatamodel());
		mEmail = email;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/pitch_options";
	}

	@Override
	public String getKey() {
		// The key is the email alone, the same key that LeadsListRequest returns for that user.
		return mEmail;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
