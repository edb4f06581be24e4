package com.telriren.api.dao;

import com.telriren.api.context.TelrirenClient;
import com.telriren.api.context.TelrirenContext;
import com.telriren.api.datamodel.BaseDatamodel;
import com.telriren.api.debug.CsDebug;
import com.telriren.api.debug.DebugTimer.DebugTimerType;
import com.telriren.api.request.TokenRefreshRequest;
import com.telriren.api.request.impl.UploadDeckRequest;
import com.telriren.api.request.impl.UploadStatusRequest;
import com.telriren.api.request.infra.BaseRequest;
import com.telriren.api.request.infra.RequestStatus;
import com.telriren.api.request.infra.RequestVerb;
import com.telriren.api.util.Util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;

/**
 * Sends a request over HTTP and hands the response to the request's parser. GET and DELETE carry
 * the parameters in the query string, POST as a form body; an array value repeats its key. Every
 * request carries the client identity and, when logged in, the "auth-token" header; the token
 * refresh also carries the refresh token.
 */
public class NetworkDao implements Dao {

	private final TelrirenContext mContext;

	public NetworkDao(TelrirenContext context) {
		mContext = context;
	}

	@Override
	public void execute(BaseRequest<?> request) {
		BaseDatamodel dm = request.getDatamodel();
		HttpURLConnection connection = null;
		try {
			TelrirenClient client = mContext.getClient();
			// A copy, so that the request's own params (and so its key) stay as they are.
			HashMap<String, Object> params = new HashMap<String, Object>(request.getParams());
			params.put("device_type", client.getDeviceType());
			params.put("api_version", client.getApiVersion());
			params.put("client_version", client.getAppVersion());
			params.put("os_version", client.getOsVersion());
			params.put("deviceID", client.getDeviceId());
			params.put("client_type", client.getClientType());
			params.put("client_name", client.getClientName());
			if (request instanceof TokenRefreshRequest)
				params.put("refresh_token", client.getRefreshToken());
			String query = encodeParams(params);

			String url = request.getFullUrl();
			// The upload calls go to the upload host: the deck upload as the multipart POST that
			// it builds itself, its status at the host's own URL.
			HttpPost upload = request instanceof UploadDeckRequest ? (HttpPost) ((UploadDeckRequest) request).getFullRequest() : null;
			if (upload != null)
				url = upload.getURI().toString();
			else if (request instanceof UploadStatusRequest)
				url = ((UploadStatusRequest) request).getHostUrl() + request.getEndpoint();
			boolean post = request.getVerb() == RequestVerb.POST;
			if (!post)
				url += (url.contains("?") ? "&" : "?") + query;
			if (CsDebug.DEBUG_REQUESTS)
				mContext.log(CsDebug.LOG_TAG_API, "%s %s %s", request.getVerb(), url, post ? query : "");

			request.getTimers().addTimestamp(DebugTimerType.REQUEST_NETWORK_START);
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod(request.getVerb().name());
			String authToken = client.getAuthToken();
			if (!Util.isEmpty(authToken))
				connection.setRequestProperty("auth-token", authToken);
			if (upload != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", upload.getEntity().getContentType().getValue());
				OutputStream os = connection.getOutputStream();
				upload.getEntity().writeTo(os);
				os.close();
			} else if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = connection.getOutputStream();
				os.write(query.getBytes("UTF-8"));
				os.close();
			}
			int code = connection.getResponseCode();
			InputStream is = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			request.getTimers().addTimestamp(DebugTimerType.REQUEST_NETWORK_END);

			if (is != null) {
				if (CsDebug.DEBUG_REQUESTS) {
					String response = CsDebug.convertStreamToString(is);
					mContext.log(CsDebug.LOG_TAG_API, "HTTP %d: %s", code, response);
					is = new ByteArrayInputStream(response.getBytes("UTF-8"));
				}
				request.getTimers().addTimestamp(DebugTimerType.REQUEST_NETWORK_RESPONSE_PARSE_START);
				mContext.getParserFactory().getParserForRequest(request).parse(dm, is);
				request.getTimers().addTimestamp(DebugTimerType.REQUEST_NETWORK_RESPONSE_PARSE_END);
				is.close();
			}
			if (code >= 400 || is == null)
				dm.success = false;
		} catch (Exception e) {
			mContext.log(CsDebug.LOG_TAG_API, "NetworkDao: %s failed: %s", request.getEndpoint(), e);
			dm.success = false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
		// The daos after this one (e.g. the greenDAO write) look at the status before the request
		// settles it.
		if (!dm.success && request.getStatus() != RequestStatus.CANCELLED)
			request.setStatus(RequestStatus.FAILED);
	}

	private static String encodeParams(Map<String, Object> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> pair : params.entrySet()) {
			Object value = pair.getValue();
			Object[] values = value instanceof Object[] ? (Object[]) value : new Object[] { value };
			for (Object v : values) {
				if (v == null)
					continue;
				if (sb.length() > 0)
					sb.append('&');
				sb.append(Util.encode(pair.getKey())).append('=').append(Util.encode(String.valueOf(v)));
			}
		}
		return sb.toString();
	}
}
