/*
 * Logs in through a POST to login with email and password. After a successful run, the parsed
 * LoginDatamodel is stored on the client.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class LoginRequest extends BaseRequest<LoginDatamodel> {

	String mUsername;
	String mPassword;

	public LoginRequest(String username, String password) {
		super(new LoginDatamodel());
		mUsername = username;
		mPassword = password;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "login";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// The username is sent under the email key.
		mParams.put("email", mUsername);
		mParams.put("password", mPassword);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

	@Override
	public void run() {
		super.run();
		// The model is stored only when the status is SUCCESS. On any other status, the client's
		// existing login data is left as it was.
		if (mStatus == RequestStatus.SUCCESS) {
			mContext.getClient().setLoginDatamodel(mModel);
		}
	}
}
