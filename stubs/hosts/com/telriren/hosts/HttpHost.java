package com.telriren.hosts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * A local HTTP host: a server on 127.0.0.1, on a port that the system picks, that hands the
 * requests under its path to handle. An https host has the certificate of api-host.p12
 * (ApiHost.tls), which the phone's https connections trust.
 */
abstract class HttpHost implements HttpHandler {

	private final String mPath;
	private final boolean mHttps;
	private HttpServer mServer;

	HttpHost(String path) {
		this(path, false);
	}

	HttpHost(String path, boolean https) {
		mPath = path;
		mHttps = https;
	}

	public void start() throws IOException {
		InetSocketAddress address = new InetSocketAddress(MailHost.HOST, 0);
		if (mHttps) {
			HttpsServer server = HttpsServer.create(address, 0);
			server.setHttpsConfigurator(new HttpsConfigurator(ApiHost.tls()));
			mServer = server;
		} else {
			mServer = HttpServer.create(address, 0);
		}
		mServer.createContext(mPath, this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * The host and port, as "127.0.0.1:port".
	 */
	String getHostAndPort() {
		return MailHost.HOST + ":" + mServer.getAddress().getPort();
	}

	/**
	 * The URL of the path.
	 */
	public String getUrl() {
		return (mHttps ? "https://" : "http://") + getHostAndPort() + mPath;
	}

	/**
	 * Answers with code and the bytes of the given type (no body if there are none), and ends the exchange.
	 */
	protected static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
