/*
 * Fetches one page of notifications through a GET to notifications/list.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.NotificationsDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class NotificationListRequest extends BaseRequest<NotificationsDatamodel> {

	/**
	 * The constructor always overwrites this initial value of 1.
	 */
	int page_num = 1;

	public NotificationListRequest(int page_num) {
		super(new NotificationsDatamodel());
		this.page_num = page_num;
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "notifications/list";
	}

	@Override
	public HashMap<String, Object> getParams() {
		// String concatenation turns the number into text, so 3 becomes "3". No range check is
		// made, so zero or negative pages are sent unchanged.
		mParams.put("page", "" + page_num);
		return mParams;
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
