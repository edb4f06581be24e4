/*
 * Posts an access code to the live control endpoint and reads the reply into a
 * SlideStatusDatamodel. The code goes under the public PARAM_ACCESS_CODE key and is passed on
 * without any check, so null or empty values reach the map as given.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SetAccessCodeRequest extends BaseRequest<SlideStatusDatamodel> {

	public static final String PARAM_ACCESS_CODE = "access_code";

	private final String mAccessCode;

	public SetAccessCodeRequest(String accessCode) {
		super(new SlideStatusDatamodel());
		mAccessCode = accessCode;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/set_access_code";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put(PARAM_ACCESS_CODE, mAccessCode);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
