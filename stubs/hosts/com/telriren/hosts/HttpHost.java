package com.telriren.hosts;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

/**
 * A local HTTP host: a server on 127.0.0.1, on a port that the system picks, that hands the
 * requests under its path to handle.
 */
abstract class HttpHost implements HttpHandler {

	private final String mPath;
	private HttpServer mServer;

	HttpHost(String path) {
		mPath = path;
	}

	public void start() throws IOException {
		mServer = HttpServer.create(new InetSocketAddress(MailHost.HOST, 0), 0);
		mServer.createContext(mPath, this);
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	/**
	 * The URL of the path.
	 */
	public String getUrl() {
		return "http://" + MailHost.HOST + ":" + mServer.getAddress().getPort() + mPath;
	}
}
