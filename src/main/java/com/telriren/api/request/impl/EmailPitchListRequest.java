/*
 * Requests email/pitch_list over GET for one email address and reads the result into a user model.
 * It adds no parameters and instead supplies the email through getKey.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class EmailPitchListRequest extends BaseRequest<UserDatamodel> {

	private final String mEmail;

	public EmailPitchListRequest(String email) {
		super(new UserDatamodel());
		mEmail = email;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/pitch_list";
	}

	@Override
	public String getKey() {
		return mEmail;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
