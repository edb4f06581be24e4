/*
 * Fetches livecontrol/deck_data over GET with no extra parameters and reads the response into a
 * sections model.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class DeckDataRequest extends BaseRequest<SectionsDatamodel> {

	public DeckDataRequest() {
		super(new SectionsDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/deck_data";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
