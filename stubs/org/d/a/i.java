// Stand-in for the SOAP client library's primitive result (ksoap2 SoapPrimitive, obfuscated name):
// the text of a result element.
package org.d.a;

public class i {
	private final String text;

	public i(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return text;
	}
}
