package com.telriren.mail.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plain HTTP(S) requests of the mail screens (server lookup, invitations) and stream reading.
 */
public class GetInternetData {

	private static final int TIMEOUT_MILLIS = 15000;

	/**
	 * GET of the URL. HTTPS connections trust what the system trusts.
	 * Returns the body, or null when the server answers with a status other than 200.
	 */
	public static InputStream getInputStreamWithHttps(String url)
			throws KeyManagementException, NoSuchAlgorithmException, IOException {
		HttpURLConnection connection = open(url);
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
	}

	/**
	 * POST of a form with the sender's fields ("address", "name") and "list": the JSON array of the
	 * chosen contacts. Returns the body, or null when the status is not 200.
	 */
	public static InputStream sendHttpsPOSTRequestWithParameters(Context context, String url,
			HashMap<String, String> self, ArrayList<HashMap<String, String>> list)
			throws KeyManagementException, NoSuchAlgorithmException, IOException {
		StringBuilder form = new StringBuilder();
		for (Map.Entry<String, String> field : self.entrySet()) {
			appendField(form, field.getKey(), field.getValue());
		}
		JSONArray contacts = new JSONArray();
		for (HashMap<String, String> contact : list) {
			contacts.put(new JSONObject(contact));
		}
		appendField(form, "list", contacts.toString());

		HttpURLConnection connection = open(url);
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = connection.getOutputStream();
		try {
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		} finally {
			out.close();
		}
		return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? connection.getInputStream() : null;
	}

	/**
	 * Reads the stream to its end as UTF-8 and closes it; a null stream gives "".
	 */
	public static String convertStreamToString(InputStream is) throws IOException {
		if (is == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				bytes.write(buffer, 0, read);
			}
			return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			is.close();
		}
	}

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT_MILLIS);
		connection.setReadTimeout(TIMEOUT_MILLIS);
		return connection;
	}

	private static void appendField(StringBuilder form, String name, String value) throws IOException {
		if (form.length() > 0) {
			form.append('&');
		}
		form.append(URLEncoder.encode(name, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
	}
}
