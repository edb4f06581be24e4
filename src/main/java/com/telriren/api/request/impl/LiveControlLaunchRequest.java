/*
 * Launches live control through a POST to livecontrol/launch and reads the reply into a
 * SlideStatusDatamodel. It does not override getParams, so it adds no parameters of its own.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class LiveControlLaunchRequest extends BaseRequest<SlideStatusDatamodel> {

	public LiveControlLaunchRequest() {
		super(new SlideStatusDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/launch";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}
}
