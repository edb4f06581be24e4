/*
 * POSTs a trial sign-up to signup with seven contact fields, taken unchanged from the constructor.
 * getParams adds every key on each call, whether or not its value is null or empty.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.DoTrialDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class DoTrialRequest extends BaseRequest<DoTrialDatamodel> {

	private final String mFirstName;
	private final String mLastName;
	private final String mCompany;
	private final String mTitle;
	private final String mPhoneNumber;
	private final String mCorpEmail;
	private final String mHowManyWorkInSales;

	public DoTrialRequest(String firstName, String lastName, String company, String title, String phoneNumber, String corpEmail, String howManyInSales) {
		super(new DoTrialDatamodel());
		mFirstName = firstName;
		mLastName = lastName;
		mCompany = company;
		mTitle = title;
		mPhoneNumber = phoneNumber;
		mCorpEmail = corpEmail;
		mHowManyWorkInSales = howManyInSales;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "signup";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// Required fields
		mParams.put("first_name", mFirstName);
		mParams.put("last_name", mLastName);
		mParams.put("company", mCompany);
		mParams.put("title", mTitle);
		// Some constructor names map to different keys: phoneNumber is sent as phone, corpEmail as
		// email and howManyInSales as rep_count.
		mParams.put("phone", mPhoneNumber);
		mParams.put("email", mCorpEmail);
		mParams.put("rep_count", mHowManyWorkInSales);

		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
