/*
 * Fetches the features endpoint over GET with no parameters and reads the response into a features
 * model.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.FeaturesDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class FeaturesRequest extends BaseRequest<FeaturesDatamodel> {

	public FeaturesRequest() {
		super(new FeaturesDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "features";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
