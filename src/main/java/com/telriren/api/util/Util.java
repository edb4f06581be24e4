package com.telriren.api.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * String helpers of the API library.
 */
public class Util {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * URL-encodes a query value as UTF-8; null becomes "".
	 */
	public static String encode(String str) {
		if (str == null)
			return "";
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}
}
