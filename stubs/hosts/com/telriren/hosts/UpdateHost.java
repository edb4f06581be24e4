package com.telriren.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * Stands in for the app's update server (UpdateManager, setting pref_key_update_url): an https
 * server on 127.0.0.1 (the app names no other scheme for it) with the certificate of api-host.p12,
 * serving the files under update/ beside this class: the release feed release/android.latest.xml
 * and the APK that it names, a small file that is no package of the app, so the app's signature
 * check refuses to install it. The phone's https connections trust that certificate (ApiHost.tls).
 */
public class UpdateHost implements HttpHandler {

	private HttpsServer mServer;

	public void start() throws IOException {
		mServer = HttpsServer.create(new InetSocketAddress(MailHost.HOST, 0), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ApiHost.tls()));
		mServer.createContext("/", this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/** Ends in "/". */
	public String getUrl() {
		return "https://" + MailHost.HOST + ":" + mServer.getAddress().getPort() + "/";
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try (InputStream file = UpdateHost.class.getResourceAsStream("update" + exchange.getRequestURI().getPath())) {
			if (file == null) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] body = file.readAllBytes();
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
		}
		exchange.close();
	}
}
