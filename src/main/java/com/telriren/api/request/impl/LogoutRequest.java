/*
 * Logs out through a POST to logout, sending the cleared flag. On success, it sets the client's
 * login data to null, undoing what LoginRequest stores.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.LogoutDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

/**
 * Set <code>cleared</code> to true to make the logout cleared.
 *
 */
public class LogoutRequest extends BaseRequest<LogoutDatamodel> {

	private final boolean mCleared;

	public LogoutRequest(boolean cleared) {
		super(new LogoutDatamodel());
		mCleared = cleared;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "logout";
	}
	
	@Override
	public HashMap<String, Object> getParams() {
		// The flag is sent as the text "true" or "false".
		mParams.put("cleared", String.valueOf(mCleared));
		return mParams;
	}
	
	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

	@Override
	public void run() {
		super.run();
		// The status is checked after super.run() returns. A failed logout keeps the login data.
		if (getStatus() == RequestStatus.SUCCESS) {
			mContext.getClient().setLoginDatamodel(null);
		}
	}
}
