package com.telriren.mail.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address lookup reads its answer through these calls and falls back on null or "". */
@RunWith(RobolectricTestRunner.class)
public class GetInternetDataTest {

	private HttpServer mServer;
	private String mBase;

	@Before
	public void startServer() throws Exception {
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		mServer.createContext("/", exchange -> {
			boolean known = exchange.getRequestURI().getPath().endsWith("@known.example");
			byte[] body = (known ? "{\"isp\":\"known\"}" : "unknown").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(known ? 200 : 404, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		mServer.start();
		mBase = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/isp/v2/";
	}

	@After
	public void stopServer() {
		mServer.stop(0);
	}

	@Test
	public void answerIsReadOnlyWhenTheServerFindsIt() throws Exception {
		assertEquals("{\"isp\":\"known\"}",
				GetInternetData.convertStreamToString(GetInternetData.getInputStreamWithHttps(mBase + "a@known.example")));
		assertNull(GetInternetData.getInputStreamWithHttps(mBase + "a@unknown.example"));
		assertEquals("", GetInternetData.convertStreamToString(null));
	}
}
