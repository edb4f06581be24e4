/*
 * Sends a deck id to the live control set_deck endpoint as deckVID, using GET. It reads the reply
 * into the same SlideStatusDatamodel type that the status and access code requests use.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.SlideStatusDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class SetDeckRequest extends BaseRequest<SlideStatusDatamodel> {

	private final String mDeckVid;

	public SetDeckRequest(String deckVid) {
		super(new SlideStatusDatamodel());
		mDeckVid = deckVid;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "livecontrol/set_deck";
	}

	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("deckVID", mDeckVid);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

}
