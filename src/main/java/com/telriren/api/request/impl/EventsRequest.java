/*
 * POSTs a string of event data to the events endpoint under the event_data key and reads the
 * response into an EmptyDatamodel.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.EmptyDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class EventsRequest extends BaseRequest<EmptyDatamodel> {

	private final String mData;

	public EventsRequest(String eventData) {
		super(new EmptyDatamodel());
		mData = eventData;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "events";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// The event string is put into the map as given, with no null or empty check.
		mParams.put("event_data", mData);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

}
