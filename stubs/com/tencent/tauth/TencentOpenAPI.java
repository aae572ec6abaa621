// Stand-in for the QQ open API calls (TencentOpenAPI), which can't be had: the open id
// and the profile of the one stand-in QQ user, for the token its sign-in page handed out; answers
// come on a thread of their own, as the SDK's do.
package com.tencent.tauth;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

import java.util.UUID;

public class TencentOpenAPI {
	/** The stand-in QQ user. */
	public static final String OPEN_ID = "5A1D0C3E7B9F42A8B6E0D2C4F1A3B5C7";
	public static final String NICKNAME = "QQ书友";
	public static final String AVATAR = "http://qzapp.qlogo.example/qzapp/standin/100";
	private static String issuedToken;

	/** The sign-in page's part: a new access token for the stand-in user. */
	static synchronized String signIn() {
		issuedToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		return issuedToken;
	}

	/**
	 * Only the token of the latest signIn passes, so an older token fails once a new one is
	 * issued; the SDK leaves this check to QQ's servers.
	 */
	private static synchronized boolean valid(String token) {
		return token != null && token.equals(issuedToken);
	}

	/** The open id of the token's user. */
	public static void openid(final String accessToken, final Callback callback) {
		new Thread(new Runnable() {
			public void run() {
				if (valid(accessToken)) {
					callback.onSuccess(new OpenId(OPEN_ID));
				} else {
					callback.onFail(100016, "access token check failed");
				}
			}
		}).start();
	}

	/** The profile of a user. */
	public static void userInfo(final String accessToken, String appId, final String openId, final Callback callback) {
		new Thread(new Runnable() {
			public void run() {
				if (valid(accessToken) && OPEN_ID.equals(openId)) {
					callback.onSuccess(new UserInfo(NICKNAME, AVATAR));
				} else {
					callback.onFail(100016, "access token check failed");
				}
			}
		}).start();
	}
}
