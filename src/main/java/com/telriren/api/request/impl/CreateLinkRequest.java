/*
 * POSTs to email/create_link to make a link for a prospect to one or more decks. Name, company and
 * deck vids are checked in the constructor. The remaining settings are optional fields, each sent
 * only when non-null.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.CreateLinkDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class CreateLinkRequest extends BaseRequest<CreateLinkDatamodel> {

	private final String mProspectName;
	private final String mProspectCompany;
	private final String[] mDeckVids;
	/**
	 * Any optional setting left null is left out of the parameters.
	 */
	private Integer mAlertOnSlide, mExpireDays;
	private Boolean mGetFeedback, mNoForwards, mLeadform, mShowExpire, mShowDownload;
	private String mFormVid, mDownloadOption;

	public CreateLinkRequest(String prospectName, String prospectCompany, String[] deckVids) {
		super(new CreateLinkDatamodel());
		// A null or zero-length deck array is rejected here. An empty prospect name or company
		// string still passes, and getParams then drops an empty company.
		if(prospectName == null || prospectCompany == null || deckVids == null || deckVids.length == 0)
			throw new IllegalArgumentException("A required field is null or empty");
		mProspectName = prospectName;
		mProspectCompany = prospectCompany;
		mDeckVids = deckVids;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/create_link";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// Required fields
		mParams.put("prospect_name", mProspectName);
		// The whole array goes under a single deckVID key.
		mParams.put("deckVID", mDeckVids);

		// Optional fields
		if(mProspectCompany != null && mProspectCompany.length() > 0)
			mParams.put("prospect_company", mProspectCompany);
		// Numbers and booleans are sent as their toString text, so alert_on_slide 5 becomes "5"
		// and booleans become "true" or "false".
		if(mAlertOnSlide != null)
			mParams.put("alert_on_slide", mAlertOnSlide.toString());
		if(mGetFeedback != null)
			mParams.put("get_feedback", mGetFeedback.toString());
		if(mNoForwards != null)
			mParams.put("no_forwards", mNoForwards.toString());
		if(mLeadform != null)
			mParams.put("leadform", mLeadform.toString());
		if(mFormVid != null)
			mParams.put("formVID", mFormVid.toString());
		if(mShowExpire != null)
			mParams.put("show_expire", mShowExpire.toString());
		if(mExpireDays != null)
			mParams.put("expire_days", mExpireDays.toString());
		if(mShowDownload != null)
			mParams.put("show_download", mShowDownload.toString());
		if(mDownloadOption != null)
			mParams.put("download_option", mDownloadOption);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}
}
