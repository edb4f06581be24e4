/*
 * Describes the calling client: getters for its type, name, tokens, device, OS, app, API and build
 * details, plus a setter for a LoginDatamodel.
 */
package com.telriren.api.context;

import com.telriren.api.datamodel.LoginDatamodel;

public interface TelrirenClient {
	public void setLoginDatamodel(LoginDatamodel loginDatamodel);
	public String getClientType();
	public String getClientName();
	public String getAuthToken();
	public String getRefreshToken();
	public String getDeviceType();
	public String getOsVersion(); 
	public String getDeviceId();
	public String getAppVersion();
	public String getApiVersion();
	public String getBuildType();
}
