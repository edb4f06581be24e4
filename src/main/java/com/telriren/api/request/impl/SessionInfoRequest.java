/*
 * Fetches info for one or more sessions of a pitch with a GET. It sends the pitch id and the
 * session id array under the public key constants. The constructor requires at least one session
 * id, and getSessionIds returns the array that was passed in.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SessionsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SessionInfoRequest extends BaseRequest<SessionsDatamodel> {

	public static final String PARAM_KEY_PITCH_ID = "pitch_id";
	public static final String PARAM_KEY_SESSION_IDS = "sessionID";

	private final String mPitchId;
	private final String[] mSessionIds;

	public SessionInfoRequest(String pitchId, String[] sessionIds) {
		super(new SessionsDatamodel());
		mPitchId = pitchId;
		mSessionIds = sessionIds;
		// An empty array throws IllegalArgumentException, and a null one fails with
		// NullPointerException on length.
		if (mSessionIds.length <= 0)
			throw new IllegalArgumentException("Must have at least 1 session id");
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "email/sessions_info";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put(PARAM_KEY_PITCH_ID, mPitchId);
		// The whole array goes in under the single sessionID key.
		mParams.put(PARAM_KEY_SESSION_IDS, mSessionIds);
		return mParams;
	}
	
	public String[] getSessionIds() {
		return mSessionIds;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
