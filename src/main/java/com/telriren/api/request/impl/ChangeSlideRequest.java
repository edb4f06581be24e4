/*
 * POSTs a slide change to livecontrol/change_slide. Either an absolute slide index or a relative
 * step is sent under the same index parameter.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class ChangeSlideRequest extends BaseRequest<SlideStatusDatamodel> {

	/**
	 * Either a decimal index such as "3" for index 3, or the enum's text, "prev" or "next".
	 */
	private final String mOp;

	public ChangeSlideRequest(int index) {
		super(new SlideStatusDatamodel());
		// Negative indexes are rejected at construction, while zero is allowed.
		if(index < 0)
			throw new IllegalArgumentException("Given index cannot be less than 0!");
		mOp = String.valueOf(index);
	}

	public ChangeSlideRequest(ChangeSlideOp op) {
		super(new SlideStatusDatamodel());
		mOp = op.string_value;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/change_slide";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("index", mOp);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

	public enum ChangeSlideOp {
		PREV("prev"),
		NEXT("next");

		public String string_value;

		ChangeSlideOp(String index) {
			string_value = index;
		}
	}

}
