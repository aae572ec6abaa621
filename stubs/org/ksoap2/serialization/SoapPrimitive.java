// Stand-in for ksoap2's SoapPrimitive (the SOAP client library's primitive result): the text of a
// result element.
package org.ksoap2.serialization;

public class SoapPrimitive {
	private final String value;

	/**
	 * Takes only the text; ksoap2's constructor also takes the element's namespace and name.
	 */
	public SoapPrimitive(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return value;
	}
}
