package com.telriren.hosts;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Stands in for the address-lookup service: an HTTP server on 127.0.0.1 that answers
 * GET /isp/v2/<email> with the server settings of the address's domain from isp_domains.json,
 * whose ${...} fields are filled with the local hosts' actual host and ports. A domain that the
 * file doesn't hold answers 404 with no body, as the service does when it knows nothing.
 */
public class IspHost extends HttpHost {

	public static final String PATH = "/isp/v2/";

	private final JSONObject mDomains;

	public IspHost(MailHost mail) throws IOException, JSONException {
		super(PATH);
		mDomains = new JSONObject(LocalHosts.resource("isp_domains.json")
				.replace("${host}", mail.getHost())
				.replace("${imapPort}", String.valueOf(mail.getImapPort()))
				.replace("${smtpPort}", String.valueOf(mail.getSmtpPort())));
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String email = exchange.getRequestURI().getPath().substring(PATH.length());
		JSONObject domain = mDomains.optJSONObject(email.substring(email.lastIndexOf('@') + 1).toLowerCase(Locale.ROOT));
		send(exchange, domain == null ? 404 : 200, "application/json",
				domain == null ? new byte[0] : domain.toString().getBytes(StandardCharsets.UTF_8));
	}
}
