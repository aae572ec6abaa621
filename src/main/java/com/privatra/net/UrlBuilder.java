/*
 * Sends GET and form POST requests to the book service and returns the body as UTF-8 text. request
 * raises ResponseException for any status but 200 and RequestException for any I/O failure, so
 * callers can tell a refusal from a network fault. buildUrl reads the user from the application
 * through a static context, which the constructor sets; it must be constructed once before
 * buildUrl is used.
 */
package com.privatra.net;

import android.content.Context;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Talks to the book service over HTTP, and adds the client's parameters (client id, user name
 * and sign) to the pages the web views open. A refusal is any status but 200; its body is the
 * service's text.
 */
public class UrlBuilder {
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	private static final int TIMEOUT = 20000;
	private static Context context;

	public UrlBuilder(Context context) {
		// Stored in a static field, so the last constructed instance's context serves every static
		// call.
		UrlBuilder.context = context;
	}

	/**
	 * Appends uuid, username and sign; a logged-out user leaves the URL ending with "=".
	 */
	public static String buildUrl(String url) {
		String name = "";
		String sign = "";
		UserEntity user = ((GlobalDATA) context.getApplicationContext()).userEntity;
		if (user != null) {
			name = user.Name == null ? "" : user.Name;
			sign = user.Password == null ? "" : user.Password;
		}
		// A URL that already has a query, such as p?a=1, gets "&uuid=..."; one without gets
		// "?uuid=...".
		String separator = url.indexOf('?') >= 0 ? "&" : "?";
		return url + separator + "uuid=" + encode(GlobalDATA.mClientId) + "&username="
				+ encode(name) + "&sign=" + encode(sign);
	}

	public String doGet(String url) throws RequestException, ResponseException {
		return request(url, null);
	}

	public String doPost(String url, List<NameValuePair> params)
			throws RequestException, ResponseException {
		// The pairs become one UTF-8 form body; a non-null form is what switches request to POST.
		return request(url, URLEncodedUtils.format(params, "UTF-8"));
	}

	private static String request(String url, String form)
			throws RequestException, ResponseException {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// With no form the connection keeps its default GET and writes no body.
			if (form != null) {
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int status = connection.getResponseCode();
			// The ResponseException thrown here is not an IOException, so the catch below lets it
			// through unchanged. An empty error body becomes e.g. "HTTP 404".
			if (status != HttpURLConnection.HTTP_OK) {
				String text = read(connection.getErrorStream()).trim();
				throw new ResponseException(text.length() > 0 ? text : "HTTP " + status);
			}
			return read(connection.getInputStream());
		} catch (IOException e) {
			// "" + turns a null exception message into the text "null" instead of passing null on.
			throw new RequestException("" + e.getMessage(), e);
		} finally {
			if (connection != null) {
				// Runs on success and on both kinds of failure, so no connection stays open.
				connection.disconnect();
			}
		}
	}

	private static String read(InputStream in) throws IOException {
		// getErrorStream can return null when there is no body, which is read as "".
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, n);
		}
		in.close();
		// The whole body is buffered and then decoded once, so multi-byte UTF-8 chars split across
		// reads are decoded correctly.
		return bytes.toString("UTF-8");
	}

	private static String encode(String value) {
		// null is encoded as the empty string, which is why a logged-out user leaves each
		// parameter ending with "=".
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}
}
