// Stand-in for ksoap2's HttpTransportSE (the SOAP client library's HTTP transport): POSTs the
// envelope with its SOAPAction and reads the answer into it. Java's proxy settings apply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	/** Calls the service. */
	public void call(String soapAction, SoapSerializationEnvelope envelope) throws IOException {
		byte[] body = envelope.toXml().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			// A null soapAction goes out as the quoted text null here; ksoap2 sends an empty
			// quoted action instead.
			conn.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int code = conn.getResponseCode();
			InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + code);
			}
			try {
				envelope.readResponse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
