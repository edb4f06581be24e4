package com.telriren.mail.oauth;

/**
 * The Google sign-in result the setup keeps: address, given name, picture and the server auth
 * code that OAuthService exchanges for tokens.
 */
public class OAuthModel {
	private String email;
	private String givenName;
	private String picture;
	private String requestTokenId;

	public void setEmail(String email) {
		this.email = email;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getRequestTokenId() {
		return requestTokenId;
	}

	public void setRequestTokenId(String requestTokenId) {
		this.requestTokenId = requestTokenId;
	}
}
