/*
 * Runs a JDK HttpServer on a free loopback port with two handlers, then calls UrlBuilder against
 * it. One handler refuses with 403 and a text body; the other echoes the request body. The test
 * checks that a refusal surfaces as a ResponseException carrying the body, and that doPost
 * form-encodes its pairs in UTF-8. It also checks that a request made after the server stops fails
 * with a RequestException.
 */
package com.privatra.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * How the service's answers reach the callers: a refusal as a ResponseException with the
 * service's text, a failed connection as a RequestException.
 */
@RunWith(RobolectricTestRunner.class)
public class UrlBuilderTest {

	@Test
	public void refusalCarriesTheServiceTextAndAFailedConnectionIsARequestError() throws Exception {
		// Port 0 lets the system pick a free port, which is read back after start to build the
		// base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/downloadchapter.php", exchange -> answer(exchange, 403, "Chapter is Not Free!".getBytes("UTF-8")));
		// Echoing the body lets the test see exactly what doPost sent.
		server.createContext("/feedback.php", exchange -> answer(exchange, 200, read(exchange.getRequestBody())));
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		UrlBuilder builder = new UrlBuilder(RuntimeEnvironment.getApplication());
		try {
			try {
				builder.doGet(base + "/downloadchapter.php?bid=1002&chpid=100203");
				fail();
			} catch (ResponseException e) {
				assertEquals("Chapter is Not Free!", e.getMessage());
			}
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("action", "save"));
			params.add(new BasicNameValuePair("content", "好"));
			// The character's three UTF-8 bytes are percent-encoded, and the pairs keep their list
			// order.
			assertEquals("action=save&content=%E5%A5%BD", builder.doPost(base + "/feedback.php", params));
		} finally {
			server.stop(0);
		}
		// Runs after stop(0) in the finally block, so nothing is listening and the connection
		// itself fails.
		try {
			builder.doGet(base + "/feedback.php");
			fail();
		} catch (RequestException e) {
			// the service is gone
		}
	}

	private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
		// Declaring the exact body length lets the client read the body without chunked encoding.
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}
}
