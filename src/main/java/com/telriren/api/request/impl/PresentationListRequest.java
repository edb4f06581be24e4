/*
 * Fetches the presentation list through a parameterless GET to email/presentation_list and parses
 * the reply into a SectionsDatamodel, which groups the presentations into sections.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SectionsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

/**
 * Returns the presentation list as sections
 *
 */
public class PresentationListRequest extends BaseRequest<SectionsDatamodel> {

	public PresentationListRequest() {
		super(new SectionsDatamodel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/presentation_list";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
