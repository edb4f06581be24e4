/*
 * Fetches info for one slide of a pitch with a GET, reading the reply into a SlideDatamodel.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SlideInfoRequest extends BaseRequest<SlideDatamodel> {

	private final String mPitchId;
	private final String mSlideCode;

	public SlideInfoRequest(String pitchId, String slideCode) {
		super(new SlideDatamodel());
		mPitchId = pitchId;
		mSlideCode = slideCode;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/slide_info";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("pitch_id", mPitchId);
		// The slide code is sent under the key slide_id, next to pitch_id, and neither value is
		// checked for null.
		mParams.put("slide_id", mSlideCode);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
