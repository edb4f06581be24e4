/*
 * Fetches the configuration endpoint over GET with no parameters and reads the result into an
 * upload configuration model.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.GetUploadConfigDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class GetUploadConfigRequest extends BaseRequest<GetUploadConfigDatamodel> {

	public GetUploadConfigRequest() {
		super(new GetUploadConfigDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "configuration";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
