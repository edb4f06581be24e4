/*
 * Requests viewer information with a GET to email/viewer_info under API_PATH, identified by a
 * pitch id and a viewer id.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.ViewerDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class ViewerInfoRequest extends BaseRequest<ViewerDatamodel> {
	
	private final String mPitchId;
	private final String mViewerId;
	
	public ViewerInfoRequest(String pitchId, String viewerId) {
		super(new ViewerDatamodel());
		mPitchId = pitchId;
		mViewerId = viewerId;
	}
	
	@Override
	public String getEndpoint() {
		return API_PATH + "email/viewer_info";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// Both ids go in unchecked, so a null id is stored as a null map value and hashed that way
		// by getKey.
		mParams.put("pitch_id", mPitchId);
		mParams.put("viewer_id", mViewerId);
		return mParams;
	}
	
	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
