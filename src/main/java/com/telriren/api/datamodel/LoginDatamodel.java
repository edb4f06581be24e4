/*
 * Serializable login response holding the user's profile fields, the feature list, and both an
 * auth token and a refresh token.
 */
package com.telriren.api.datamodel;

import java.io.Serializable;

public class LoginDatamodel extends BaseDatamodel implements Serializable {
	private static final long serialVersionUID = 1L;

	public String team_name;
	public String last_name;
	public Boolean has_bookmarks;
	public String phone;
	public String refresh_token;
	public FeatureDatamodel[] features;
	public String live_link;
	public String first_name;
	public String auth_token;
	public String email;
	public String user_name;
}
