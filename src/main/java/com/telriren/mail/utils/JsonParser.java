package com.telriren.mail.utils;

/**
 * Holders for server settings read from a lookup answer or typed in.
 */
public class JsonParser {

	/**
	 * One server: host, security ("ssl", "tls", "none" or "") and port as text.
	 */
	public static class Auth {
		public String hostname;
		public String secure;
		public String port;
		public boolean acceptAllCertificates;
	}
}
