// Stand-in for the QQ SDK's open id answer (OpenId, obfuscated).
package com.tencent.tauth.a;

public class a_2 {
	private final String openId;

	public a_2(String openId) {
		this.openId = openId;
	}

	/** The open id. */
	public String a() {
		return openId;
	}
}
