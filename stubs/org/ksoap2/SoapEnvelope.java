// Stand-in for ksoap2's SoapEnvelope (the SOAP client library's envelope base), which no registry
// serves: the SOAP version an envelope is made for, and the SOAP 1.1 names.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP Version 1.1 constant. */
	public static final int VER11 = 110;
	/** Namespace constant: the SOAP 1.1 envelope. */
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** The SOAP version, set by the constructor. */
	public int version;

	/**
	 * Only keeps the version; ksoap2's constructor also sets the envelope and schema namespaces
	 * that go with it.
	 */
	public SoapEnvelope(int version) {
		this.version = version;
	}
}
