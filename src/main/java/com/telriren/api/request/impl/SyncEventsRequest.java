/*
 * Posts one string of event data to the events endpoint under event_data and reads the reply into
 * an EmptyDatamodel. The string is sent as given, with no parsing or check.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.EmptyDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SyncEventsRequest extends BaseRequest<EmptyDatamodel> {

	private final String mEventData;

	public SyncEventsRequest(String eventData) {
		super(new EmptyDatamodel());
		mEventData = eventData;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "events";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("event_data", mEventData);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
