/*
 * Builds a multipart POST that uploads one file to a given upload host instead of the context's
 * base URL. The query string carries client details read from TelrirenClient plus the upload id.
 * The auth token goes in a header, and the file is the body's only part.
 */
package com.telriren.api.request.impl;

import com.telriren.api.context.TelrirenClient;
import com.telriren.api.datamodel.UploadDatamodel;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestVerb;
import com.telriren.api.util.Util;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

public class UploadDeckRequest extends BaseRequest<UploadDatamodel>{
	
	File mFile;
	String mMimeType;
	String mUploadID;
	String mUploadHost;
	
	TelrirenClient mCc;
	
	public UploadDeckRequest(TelrirenClient cc, File file, String mimeType, String uploadHost, String uploadID) {
		super(new UploadDatamodel());
		mCc = cc;
		mFile = file;
		mMimeType = mimeType;
		mUploadID = uploadID;
		mUploadHost = "https://" + uploadHost + "/";
	}

	@Override
	public RequestVerb getVerb() {
		return RequestVerb.POST;
	}

	@Override
	public String getEndpoint() {
		
		// Every value passes through Util.encode before joining, so getEndpoint already returns
		// the full query string.
		final String urlParamString = "?" +
				"device_type=" + Util.encode(mCc.getDeviceType()) +
				"&api_version=" + Util.encode(mCc.getApiVersion()) +
				"&client_version=" + Util.encode(mCc.getAppVersion()) +
				"&os_version=" + Util.encode(mCc.getOsVersion()) +
				"&deviceID=" + Util.encode(mCc.getDeviceId()) +
				"&client_type=" + Util.encode(mCc.getClientType()) +
				"&client_name=" + Util.encode(mCc.getClientName()) +
				"&uploadID=" + Util.encode(mUploadID);

		return "upload/api/upload_deck" + urlParamString;
		
	}
	
	public HttpRequestBase getFullRequest() {
		
		StringBuilder sb = new StringBuilder(mUploadHost);
		sb.append(getEndpoint());
		HttpPost post = new HttpPost(sb.toString());

		// add "auth-token" to the header
		post.addHeader("auth-token",mCc.getAuthToken());

		// create the entity and piggyback the file & mime type		
        MultipartEntity entity = new MultipartEntity();
        // With no mime type, or an empty one, the FileBody is built without an explicit content
        // type.
        FileBody body = mMimeType != null && mMimeType.length() > 0 ?
        		new FileBody(mFile, mMimeType) : new FileBody(mFile);
        entity.addPart("file",body);		
        post.setEntity(entity);
		
		return post;
	}
}
