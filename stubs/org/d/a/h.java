// Stand-in for the SOAP client library's request object (ksoap2 SoapObject, obfuscated name), which
// no registry serves: a method name in a namespace with its arguments, in order.
package org.d.a;

import java.util.ArrayList;
import java.util.List;

public class h {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public h(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** Adds an argument (addProperty). */
	public h b(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}
}
