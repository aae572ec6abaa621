// Stand-in for ksoap2's SoapSerializationEnvelope (the SOAP client library's envelope): writes the
// request as a SOAP 1.1 envelope and reads the result out of the answer.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	/** The method element declares its namespace as the default one, for .NET services. */
	public boolean dotNet;
	private SoapObject request;
	private Object response;
	private String fault;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** Sets the request. */
	public void setOutputSoapObject(Object request) {
		this.request = (SoapObject) request;
	}

	/**
	 * The result: a SoapPrimitive for a text result, a SoapObject for a structured one, null for
	 * none.
	 */
	public Object getResponse() throws IOException {
		// A fault comes out as a plain IOException carrying the faultstring; ksoap2 throws its
		// SoapFault, an IOException subclass that keeps the fault's parts.
		if (fault != null) {
			throw new IOException(fault);
		}
		return response;
	}

	/** The request as the text of a SOAP 1.1 envelope. */
	public String toXml() {
		// Only SOAP 1.1 can be written here, while ksoap2 also writes SOAP 1.0 and 1.2 envelopes.
		if (version != VER11) {
			throw new IllegalStateException("only SOAP 1.1 is supported");
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:i=\"http://www.w3.org/2001/XMLSchema-instance\"");
		sb.append(" xmlns:d=\"http://www.w3.org/2001/XMLSchema\" xmlns:v=\"").append(ENV).append("\">");
		sb.append("<v:Header/><v:Body>");
		String tag = dotNet ? request.name : "n0:" + request.name;
		sb.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
				.append(escape(request.namespace)).append("\">");
		for (int k = 0; k < request.names.size(); k++) {
			Object value = request.values.get(k);
			String name = request.names.get(k);
			sb.append('<').append(name);
			if (value == null) {
				sb.append(" i:nil=\"true\"/>");
				continue;
			}
			sb.append(" i:type=\"d:").append(value instanceof Integer ? "int"
					: value instanceof Long ? "long" : value instanceof Boolean ? "boolean" : "string")
					.append("\">").append(escape(value.toString())).append("</").append(name).append('>');
		}
		sb.append("</").append(tag).append('>');
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	/** Reads an answer envelope: the first element of the Body, then its first child element. */
	public void readResponse(InputStream in) throws IOException {
		response = null;
		fault = null;
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(in);
		} catch (Exception e) {
			throw new IOException("bad SOAP answer: " + e.getMessage());
		}
		Element body = firstChild(doc.getDocumentElement(), "Body");
		Element answer = body == null ? null : firstChild(body, null);
		if (answer == null) {
			return;
		}
		if ("Fault".equals(answer.getLocalName())) {
			Element text = firstChild(answer, "faultstring");
			fault = text != null ? text.getTextContent() : "SOAP fault";
			return;
		}
		Element result = firstChild(answer, null);
		if (result == null) {
			return;
		}
		if (firstChild(result, null) != null) {
			// A structured result becomes an empty SoapObject with only the result element's
			// namespace and name; ksoap2 fills it with the child elements as properties.
			response = new SoapObject(result.getNamespaceURI(), result.getLocalName());
		} else {
			response = new SoapPrimitive(result.getTextContent());
		}
	}

	private static Element firstChild(Element parent, String localName) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() == Node.ELEMENT_NODE
					&& (localName == null || localName.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
