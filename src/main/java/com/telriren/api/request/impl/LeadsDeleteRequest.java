/*
 * Deletes one lead by its identifier through a POST to leads/delete, sending the identifier as
 * leadVID.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.EmptyDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;
import com.telriren.api.util.Util;

import java.util.HashMap;

public class LeadsDeleteRequest extends BaseRequest<EmptyDatamodel> {

	private final String mLeadVid;

	public LeadsDeleteRequest(String leadVid) {
		super(new EmptyDatamodel());
		// An empty identifier is rejected at construction, so every built instance has a value to
		// put under leadVID.
		if (Util.isEmpty(leadVid)) {
			throw new IllegalArgumentException("leadVid must not be empty");
		}
		mLeadVid = leadVid;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "leads/delete";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("leadVID", mLeadVid);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}
}
