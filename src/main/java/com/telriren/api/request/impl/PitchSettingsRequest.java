/*
 * Retrieves the settings of one pitch through a GET to email/pitch_settings, sending pitch_id, and
 * parses the reply into a PitchDatamodel.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.PitchDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

/**
 * Retrieve the pitch setting for a given pitch_id.
 */
public class PitchSettingsRequest extends BaseRequest<PitchDatamodel> {

	private final String mPitchId;

	public PitchSettingsRequest(String pitchId) {
		super(new PitchDatamodel());
		mPitchId = pitchId;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/pitch_settings";
	}

	@Override
	public String getKey() {
		// Keyed by the pitch id alone, which is the same key PitchInfoRequest returns for that id.
		return mPitchId;
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("pitch_id", mPitchId);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
