package com.telriren.hosts;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * Stands in for an Exchange ActiveSync server, with no sync engine: an HTTP server on 127.0.0.1
 * that checks the login on the ActiveSync path. OPTIONS /Microsoft-Server-ActiveSync with HTTP Basic
 * auth of DOMAIN\login and the password of a user in exchange_users.txt (domain, login, password a
 * line) answers 200 with the protocol versions; a missing or wrong login answers 401. Other
 * requests of a known user answer 501.
 */
public class ExchangeHost extends HttpHost {

	public static final String PATH = "/Microsoft-Server-ActiveSync";

	private final Set<String> mLogins = new HashSet<String>();

	public ExchangeHost() {
		super(PATH);
	}

	@Override
	public void start() throws IOException {
		for (String[] user : LocalHosts.rows("exchange_users.txt")) {
			mLogins.add(user[0] + "\\" + user[1] + ":" + user[2]);
		}
		super.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		int status;
		if (auth == null || !auth.startsWith("Basic ") || !mLogins.contains(
				new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8))) {
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"ActiveSync\"");
			status = 401;
		} else if ("OPTIONS".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("MS-ASProtocolVersions", "2.5,12.0,12.1,14.0,14.1");
			status = 200;
		} else {
			status = 501;
		}
		exchange.sendResponseHeaders(status, -1);
		exchange.close();
	}
}
