/*
 * Sends a parameterless GET to ping and parses the reply into a PingDatamodel, with no extra
 * handling after the run.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PingDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class PingRequest extends BaseRequest<PingDatamodel> {

	public PingRequest() {
		super(new PingDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "ping";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
