package com.telriren.appcontext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telriren.api.context.TelrirenClient;
import com.telriren.api.datamodel.LoginDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.common.appstate.AppState;

/**
 * The app as a client of the service. The login is kept by AppState, so that it survives a restart.
 */
public class CSClient implements TelrirenClient {

	private final Context mContext;
	private final AppState mAppState;
	private final String mAppVersion;

	public CSClient(Context context, AppState appState) {
		mContext = context;
		mAppState = appState;
		String appVersion;
		try {
			appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			appVersion = "";
		}
		mAppVersion = appVersion;
	}

	@Override
	public void setLoginDatamodel(LoginDatamodel loginDatamodel) {
		mAppState.setLoginDatamodel(loginDatamodel);
	}

	@Override
	public String getClientType() {
		return "android";
	}

	@Override
	public String getClientName() {
		return mContext.getPackageName();
	}

	@Override
	public String getAuthToken() {
		LoginDatamodel login = mAppState.getLoginDatamodel();
		return login == null ? null : login.auth_token;
	}

	@Override
	public String getRefreshToken() {
		LoginDatamodel login = mAppState.getLoginDatamodel();
		return login == null ? null : login.refresh_token;
	}

	@Override
	public String getDeviceType() {
		return Build.MODEL;
	}

	@Override
	public String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	@Override
	public String getDeviceId() {
		return mAppState.getInstallationIdentifier();
	}

	@Override
	public String getAppVersion() {
		return mAppVersion;
	}

	@Override
	public String getApiVersion() {
		return "1";
	}

	@Override
	public String getBuildType() {
		return CsDebug.DEV_MODE ? "debug" : "release";
	}
}
