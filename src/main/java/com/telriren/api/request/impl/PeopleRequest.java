/*
 * Suggests people matching a prefix through a GET to suggest/people, optionally narrowed by
 * company name and/or CRM id. Results are parsed into a ContactsDatamodel.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.ContactsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class PeopleRequest extends BaseRequest<ContactsDatamodel> {

	private final String mCompanyName;
	private final String mCompanyCrmId;
	private final String mPrefix;

	public PeopleRequest(String companyName, String companyCrmId, String prefix) {
		super(new ContactsDatamodel());
		mCompanyName = companyName;
		mCompanyCrmId = companyCrmId;
		mPrefix = prefix;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "suggest/people";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// Company name and CRM id are each optional and are left out when null. Both can be sent
		// together.
		if (mCompanyName != null) {
			mParams.put("company_name", mCompanyName);
		}
		if (mCompanyCrmId != null) {
			mParams.put("company_crm_id", mCompanyCrmId);
		}
		// The prefix is put under key p unconditionally, even when it is null.
		mParams.put("p", mPrefix);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
