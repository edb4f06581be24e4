/*
 * POSTs an email address under the email key to the forgot-password endpoint.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.ForgotPasswordDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class ForgotPasswordRequest extends BaseRequest<ForgotPasswordDatamodel> {

	private final String mEmail;

	public ForgotPasswordRequest(String email) {
		super(new ForgotPasswordDatamodel());
		mEmail = email;
	}

	@Override
	public String getEndpoint() {
		// Returned as is, without the API_PATH prefix that the other requests put before their
		// paths.
		return "public/do_forgot_pass";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("email", mEmail);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
