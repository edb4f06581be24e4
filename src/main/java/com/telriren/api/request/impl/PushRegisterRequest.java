/*
 * Posts one registration id to the push register endpoint and reads the reply into a
 * PushRegisterDatamodel.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PushRegisterDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class PushRegisterRequest extends BaseRequest<PushRegisterDatamodel> {

	private final String mRegId;

	public PushRegisterRequest(String regId) {
		super(new PushRegisterDatamodel());
		mRegId = regId;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "push/register";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// The registration id goes out under the key push_token, and it is not checked for null.
		mParams.put("push_token", mRegId);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
