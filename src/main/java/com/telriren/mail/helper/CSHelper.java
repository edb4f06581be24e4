/*
 * Logs the user out by running a LogoutRequest synchronously through the shared API and, once it
 * completes, clearing the stored login datamodel on the client.
 */
package com.telriren.mail.helper;

import android.content.Context;

import com.telriren.api.datamodel.LogoutDatamodel;
import com.telriren.api.request.impl.LogoutRequest;
import com.telriren.api.request.infra.RequestObserver;
import com.telriren.common.appstate.Registry;

public class CSHelper {

	public static void logout(Context context, boolean mIsLogoutFromAllDevices) {
		LogoutRequest logoutRequest = new LogoutRequest(mIsLogoutFromAllDevices);

		RequestObserver<LogoutRequest> logoutObserver = new RequestObserver<LogoutRequest>() {
			// The request status is not checked here, so the stored login is cleared whenever this
			// callback runs.
			@Override
			public void onComplete(LogoutRequest logoutRequest) {
				LogoutDatamodel logoutDatamodel = logoutRequest.getDatamodel();
				// Clear the stored login
				Registry.sCsContext.getClient().setLoginDatamodel(null);
			}
		};

		Registry.sApi.runRequestSynch(logoutObserver, logoutRequest);
	}
}
