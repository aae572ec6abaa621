// Stand-in for the QQ SDK's profile answer (UserInfo, obfuscated).
package com.tencent.tauth.a;

public class b {
	private final String nickname;
	private final String avatar;

	public b(String nickname, String avatar) {
		this.nickname = nickname;
		this.avatar = avatar;
	}

	/** The nickname. */
	public String a() {
		return nickname;
	}

	/** The avatar URL. */
	public String b() {
		return avatar;
	}
}
