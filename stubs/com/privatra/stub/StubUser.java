// Part of the stand-in book service (BookService): one registered account, its purchases, its
// bindings and its cloud shelf.
package com.privatra.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class StubUser {
	final int id;
	final String loginName;
	/** Upper-case MD5 hex of the password, as the bind call sends it. */
	String passwordMd5;
	String email;
	/** The session code handed out at login, sent back as "sign"/"password" by later calls. */
	final String usercode;
	int money;
	String nickname;
	String avatarUrl;
	String qqId;
	String baiduId;
	String baiduRefreshToken;
	final Set<String> purchases = new HashSet<String>();
	final List<Map<String, Object>> shelf = new ArrayList<Map<String, Object>>();

	StubUser(int id, String loginName, String passwordMd5, String email, String usercode) {
		this.id = id;
		this.loginName = loginName;
		this.passwordMd5 = passwordMd5;
		this.email = email;
		this.usercode = usercode;
	}
}
