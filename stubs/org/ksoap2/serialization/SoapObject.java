// Stand-in for ksoap2's SoapObject (the SOAP client library's request object), which no registry
// serves: a method name in a namespace with its arguments, in order.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Arguments cannot be read back, unlike ksoap2's SoapObject, which offers getProperty and
 * getPropertyCount.
 */
public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds an argument. */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}
}
