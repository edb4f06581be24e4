/*
 * Asks an upload host, with a GET, for the status of one upload id. The endpoint has no host or
 * API_PATH prefix; the host URL is stored with https and a trailing slash and is exposed
 * separately through getHostUrl.
 */
package com.telriren.api.request.impl;

import com.telriren.api.datamodel.UploadDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;

import java.util.HashMap;

public class UploadStatusRequest extends BaseRequest<UploadDatamodel> {
	
	String mUploadID;
	String mUploadHosts;
	
	public UploadStatusRequest(String uploadHost, String uploadID) {
		super(new UploadDatamodel());
		mUploadID = uploadID;
		mUploadHosts = "https://" + uploadHost + "/";
	}
	
	@Override
	public RequestVerb getVerb() {
		return RequestVerb.GET;
	}

	@Override
	public String getEndpoint() {
		return "upload/xml/file_upload_status";
	}
	
	public String getHostUrl() {
		return mUploadHosts;
	}
	
	@Override
	public HashMap<String, Object> getParams() {
		mParams.put("uploadID", mUploadID);
		return mParams;
	}
}
