/*
 * Lists a user's leads through a GET to leads/list. The constructor chosen fixes the type: USER
 * lists the user's leads and SEARCH filters them by text. getParams sends the type's value and,
 * for a search, the text. getKey returns the email alone, so both kinds share one key per user.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.UserDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class LeadsListRequest extends BaseRequest<UserDatamodel> {

	private final String mEmail;
	private final Type mType;
	private final String mSearchText;

	public LeadsListRequest(String email) {
		super(new UserDatamodel());
		mEmail = email;
		mType = Type.USER;
		mSearchText = null;
	}

	public LeadsListRequest(String email, String searchText) {
		super(new UserDatamodel());
		// A search requires non-null text. An empty string is not rejected and is sent as given.
		if (searchText == null) {
			throw new IllegalArgumentException("search text cannot be null!");
		}
		mEmail = email;
		mType = Type.SEARCH;
		mSearchText = searchText;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "leads/list";
	}

	@Override
	public String getKey() {
		return mEmail;
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("type", mType.val);
		// Only the search constructor leaves this field non-null.
		if (mSearchText != null) {
			mParams.put("searchtext", mSearchText);
		}
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

	public boolean isSearch() {
		return mType == Type.SEARCH;
	}

	public enum Type {
		USER("user"),
		SEARCH("search");

		public String val;

		Type(String val) {
			this.val = val;
		}
	}
}
