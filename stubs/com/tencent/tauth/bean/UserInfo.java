// Stand-in for the QQ SDK's profile answer (UserInfo): the nickname and an avatar URL.
package com.tencent.tauth.bean;

public class UserInfo {
	private final String nickname;
	private final String avatar;

	public UserInfo(String nickname, String avatar) {
		this.nickname = nickname;
		this.avatar = avatar;
	}

	public String getNickName() {
		return nickname;
	}

	/** The avatar URL. */
	public String b() {
		return avatar;
	}
}
