// Stand-in for the update SDK's answer (UpdateResponse, obfuscated): the newer version on offer.
package com.umeng.update;

public class f {
	/** The newer version's name, e.g. "2.0". */
	public String c;

	public f(String version) {
		this.c = version;
	}
}
