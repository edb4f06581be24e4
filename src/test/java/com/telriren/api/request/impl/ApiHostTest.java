package com.telriren.api.request.impl;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.common.activity.ApiHostScreens;
import com.zenlefen.email.Email;

import org.junit.Before;

/**
 * Requests run through the application's API client, signed in to the API stand-in.
 */
public abstract class ApiHostTest extends ApiHostScreens {

	protected TelrirenApi mApi;

	@Before
	public void signIn() throws Exception {
		mApi = Email.getInstance().mCsApi;
		run(new LoginRequest("ann@telriren.test", "ann-pass"));
	}

	protected <R extends BaseRequest<?>> R run(R request) {
		mApi.runRequestSynch(null, request);
		return request;
	}
}
