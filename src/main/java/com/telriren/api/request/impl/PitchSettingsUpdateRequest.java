/*
 * Saves a pitch's settings through a POST to email/pitch_update. getParams flattens the given
 * PitchDatamodel into parameters. getBooleanNumberString turns each Boolean flag into "1" or "0",
 * and expired_days becomes text under the key expire_days. download and leadform_vid are copied
 * across without conversion.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.datamodel.PitchSettingsUpdateDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class PitchSettingsUpdateRequest extends BaseRequest<PitchSettingsUpdateDatamodel> {
	private final PitchDatamodel mPitchDatamodel;

	public PitchSettingsUpdateRequest(PitchDatamodel pitchDatamodel) {
		super(new PitchSettingsUpdateDatamodel());
		mPitchDatamodel = pitchDatamodel;
	}

	/**
	 * The server expects the decimal representations of the booleans
	 *
	 * @return booleanNumberString 0 for false, 1 for true
	 */
	private String getBooleanNumberString(Boolean bool) {
		// Unboxing requires a non-null argument. A null flag throws NullPointerException here.
		if (bool) {
			return "1";
		} else {
			return "0";
		}
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/pitch_update";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("pitch_id", mPitchDatamodel.pitch_id);
		mParams.put("disabled", getBooleanNumberString(mPitchDatamodel.disabled));
		mParams.put("push_alerts", getBooleanNumberString(mPitchDatamodel.push_alerts));
		mParams.put("view_alerts", getBooleanNumberString(mPitchDatamodel.view_alerts));
		// toString requires expired_days to be non-null. For example, 7 is sent as "7". The model
		// field is expired_days, but the parameter key is expire_days.
		mParams.put("expire_days", mPitchDatamodel.expired_days.toString());
		mParams.put("no_forwards", getBooleanNumberString(mPitchDatamodel.no_forwards));
		mParams.put("get_feedback", getBooleanNumberString(mPitchDatamodel.get_feedback));
		// Passed through unconverted, unlike the flags above.
		mParams.put("download", mPitchDatamodel.download);
		mParams.put("leadformVID", mPitchDatamodel.leadform_vid);

		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
