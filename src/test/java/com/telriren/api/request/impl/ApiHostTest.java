package com.telriren.api.request.impl;

import android.preference.PreferenceManager;

import com.telriren.api.context.TelrirenApi;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.hosts.ApiHost;
import com.zenlefen.email.Email;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Requests run through the application's API client, signed in to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ApiHostTest {

	protected final ApiHost mHost = new ApiHost();
	protected TelrirenApi mApi;

	@Before
	public void signIn() throws Exception {
		mHost.start();
		PreferenceManager.getDefaultSharedPreferences(Email.getInstance()).edit()
				.putString("pref_key_base_url", mHost.baseUrl()).commit();
		mApi = Email.getInstance().mCsApi;
		run(new LoginRequest("ann@telriren.test", "ann-pass"));
	}

	@After
	public void stopHost() {
		mHost.stop();
	}

	protected <R extends BaseRequest<?>> R run(R request) {
		mApi.runRequestSynch(null, request);
		return request;
	}
}
