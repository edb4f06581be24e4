/*
 * Carries a request whose key, full URL, endpoint, verb, params and extra data were fixed in
 * advance, and returns each exactly as given. Because getKey and getFullUrl are overridden, no
 * hash is computed and no context base URL is needed.
 */
package com.telriren.api.request.impl.decorator;

import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class UpdateRequestDecorator extends BaseRequest<BaseDatamodel> {

	private final String mKey;
	private final String mFullUrl;
	private final String mEndpoint;
	private final RequestVerb mVerb;
	/**
	 * Shadows the inherited mParams, so getParams returns the caller's map and the inherited one
	 * stays empty.
	 */
	private final HashMap<String,Object> mParams;
	private final Object mData;
	
	public UpdateRequestDecorator(
		BaseDatamodel model, String key, String fullUrl,
		String endpoint, RequestVerb verb,
		HashMap<String,Object> params, Object data
	) {
		super(model);
		mKey = key;
		mFullUrl = fullUrl;
		mEndpoint = endpoint;
		mVerb = verb;
		mParams = params;
		mData = data;
	}
	
	@Override
	public String getEndpoint() {
		return mEndpoint;
	}
	
	public Object getExtraData() {
		return mData;
	}

	@Override
	public String getFullUrl() {
		return mFullUrl;
	}

	@Override
	public String getKey() {
		return mKey;
	}

	@Override
	public HashMap<String, Object> getParams() {
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return mVerb;
	}
}
