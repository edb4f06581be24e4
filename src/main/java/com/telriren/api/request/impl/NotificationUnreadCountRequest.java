/*
 * Asks for the unread notification count through a GET to notifications/unread_count. It adds no
 * parameters of its own and parses the reply into a NotificationUnreadCountDataModel.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.NotificationUnreadCountDataModel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

public class NotificationUnreadCountRequest extends BaseRequest<NotificationUnreadCountDataModel> {

	public NotificationUnreadCountRequest() {
		super(new NotificationUnreadCountDataModel());
	}

	@Override
	public String getEndpoint() {
		return API_PATH + "notifications/unread_count";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}
}
