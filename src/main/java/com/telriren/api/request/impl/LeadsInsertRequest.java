/*
 * Creates a lead through a POST to leads/insert and parses the reply into a UserDatamodel. The
 * constructor requires either a name or a last name. getParams then copies each non-empty lead
 * field into the inherited parameter map under a matching key, so blank fields are left out rather
 * than sent empty.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.LeadDatamodel;
import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;
import com.telriren.api.util.Util;

import java.util.HashMap;

/**
 * mLead.lead_name or mLead.lead_lastname must be provided!
 */
public class LeadsInsertRequest extends BaseRequest<UserDatamodel> {

	private final String mEmail;
	private final LeadDatamodel mLead;

	public LeadsInsertRequest(String email, LeadDatamodel lead) {
		super(new UserDatamodel());
		// At least one of the two must be non-empty. For example, an empty lead_name with
		// lead_lastname "Smith" passes, while both empty throws.
		if (Util.isEmpty(lead.lead_name) && Util.isEmpty(lead.lead_lastname)) {
			throw new IllegalArgumentException("Either lead_name or lead_lastname must not be empty");
		}
		mEmail = email;
		mLead = lead;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "leads/insert";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// Each key is added only when its value passes the check. Because mParams is a HashMap, a
		// second call to getParams overwrites the same entries instead of duplicating them.
		if (!Util.isEmpty(mLead.lead_name)) {
			mParams.put("lead_name", mLead.lead_name);
		}
		if (!Util.isEmpty(mLead.lead_lastname)) {
			mParams.put("lead_lastname", mLead.lead_lastname);
		}
		if (!Util.isEmpty(mLead.lead_firstname)) {
			mParams.put("lead_firstname", mLead.lead_firstname);
		}
		if (!Util.isEmpty(mLead.company)) {
			mParams.put("company", mLead.company);
		}
		if (!Util.isEmpty(mLead.title)) {
			mParams.put("title", mLead.title);
		}
		if (!Util.isEmpty(mLead.industry)) {
			mParams.put("industry", mLead.industry);
		}
		// This field is tested only for null, unlike the string fields around it, so any non-null
		// value is sent as it is.
		if (mLead.num_employees != null) {
			mParams.put("num_employees", mLead.num_employees);
		}
		if (!Util.isEmpty(mLead.lead_email)) {
			mParams.put("lead_email", mLead.lead_email);
		}
		if (!Util.isEmpty(mLead.direct_phone)) {
			mParams.put("direct_phone", mLead.direct_phone);
		}
		if (!Util.isEmpty(mLead.main_phone)) {
			mParams.put("main_phone", mLead.main_phone);
		}
		if (!Util.isEmpty(mLead.web_site)) {
			mParams.put("web_site", mLead.web_site);
		}
		if (!Util.isEmpty(mLead.city)) {
			mParams.put("city", mLead.city);
		}
		if (!Util.isEmpty(mLead.state)) {
			mParams.put("state", mLead.state);
		}
		if (!Util.isEmpty(mLead.zip)) {
			mParams.put("zip", mLead.zip);
		}
		if (!Util.isEmpty(mLead.country)) {
			mParams.put("country", mLead.country);
		}
		if (!Util.isEmpty(mLead.interested_in)) {
			mParams.put("interested_in", mLead.interested_in);
		}
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}
}
