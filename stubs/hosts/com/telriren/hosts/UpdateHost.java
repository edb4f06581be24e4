package com.telriren.hosts;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stands in for the app's update server (UpdateManager, setting pref_key_update_url): an https
 * server on 127.0.0.1 (the app names no other scheme for it) with the certificate of api-host.p12,
 * serving the files under update/ beside this class: the release feed release/android.latest.xml
 * and the APK that it names, a small file that is no package of the app, so the app's signature
 * check refuses to install it. The phone's https connections trust that certificate (ApiHost.tls).
 */
public class UpdateHost extends HttpHost {

	public UpdateHost() {
		super("/", true);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		try (InputStream file = UpdateHost.class.getResourceAsStream("update" + exchange.getRequestURI().getPath())) {
			send(exchange, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file.readAllBytes());
		}
	}
}
