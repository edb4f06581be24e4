/*
 * Updates an existing lead through a POST to leads/update. The constructor requires lead_vid, and
 * getParams always sends it as leadVID. Every other field is put into the map whenever it is
 * non-null. The insert request skips empty strings, but this one keeps them, so null means a field
 * is left out while an empty string is sent as it is.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.EmptyDatamodel;
import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;
import com.telriren.api.util.Util;

import java.util.HashMap;

/**
 * mLead.lead_vid must be provided!
 */
public class LeadsUpdateRequest extends BaseRequest<EmptyDatamodel> {

	private final LeadDatamodel mLead;

	public LeadsUpdateRequest(LeadDatamodel lead) {
		super(new EmptyDatamodel());
		// Without lead_vid there is nothing to name the lead being updated, so construction fails
		// early.
		if (Util.isEmpty(lead.lead_vid)) {
			throw new IllegalArgumentException("lead_vid must not be empty");
		}
		mLead = lead;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "leads/update";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// The identifier is put first and unconditionally. The constructor guarantees that it is
		// non-empty.
		mParams.put("leadVID", mLead.lead_vid);

		// This is a null test, not Util.isEmpty. For example, a company of "" is put into the map,
		// while a null company is omitted.
		if (mLead.lead_name != null) {
			mParams.put("lead_name", mLead.lead_name);
		}
		if (mLead.lead_lastname != null) {
			mParams.put("lead_lastname", mLead.lead_lastname);
		}
		if (mLead.lead_firstname != null) {
			mParams.put("lead_firstname", mLead.lead_firstname);
		}
		if (mLead.company != null) {
			mParams.put("company", mLead.company);
		}
		if (mLead.title != null) {
			mParams.put("title", mLead.title);
		}
		if (mLead.industry != null) {
			mParams.put("industry", mLead.industry);
		}
		if (mLead.num_employees != null) {
			mParams.put("num_employees", mLead.num_employees);
		}
		if (mLead.lead_email != null) {
			mParams.put("lead_email", mLead.lead_email);
		}
		if (mLead.direct_phone != null) {
			mParams.put("direct_phone", mLead.direct_phone);
		}
		if (mLead.main_phone != null) {
			mParams.put("main_phone", mLead.main_phone);
		}
		if (mLead.web_site != null) {
			mParams.put("web_site", mLead.web_site);
		}
		if (mLead.city != null) {
			mParams.put("city", mLead.city);
		}
		if (mLead.state != null) {
			mParams.put("state", mLead.state);
		}
		if (mLead.zip != null) {
			mParams.put("zip", mLead.zip);
		}
		if (mLead.country != null) {
			mParams.put("country", mLead.country);
		}
		if (mLead.interested_in != null) {
			mParams.put("interested_in", mLead.interested_in);
		}
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}
}
