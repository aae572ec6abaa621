/*
 * Runs on its own thread and makes two blocking requests in order: a token request with the code
 * and the client credentials, then a user lookup with the access token from the first answer. Both
 * requests go through HttpHelper.doPost. Gson maps the first answer to BaiduAccessEntity, and
 * org.json reads the second. Any exception at any step ends in 274.
 */
package com.privatra;

import android.os.Bundle;

import com.baidu.pcs.http.HttpHelper;
import com.google.gson.Gson;
import com.privatra.entity.BaiduAccessEntity;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Trades the authorization code for the tokens, reads the Baidu user (uid, uname, portrait) and
 * sends 273 with the BindRegister extras, or 274 when either step fails.
 */
class BaiduTokenTask implements Runnable {
	final BaiduLogin login;
	private final String code;

	BaiduTokenTask(BaiduLogin login, String code) {
		this.login = login;
		this.code = code;
	}

	@Override
	public void run() {
		try {
			HttpHelper httpHelper = new HttpHelper();
			ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("grant_type", "authorization_code"));
			params.add(new BasicNameValuePair("code", code));
			params.add(new BasicNameValuePair("client_id", BaiduLogin.CLIENT_ID));
			params.add(new BasicNameValuePair("client_secret", "YOUR_BAIDU_SECRET_KEY"));
			params.add(new BasicNameValuePair("redirect_uri", BaiduLogin.REDIRECT_URI));
			String jsonStr = httpHelper.doPost("https://openapi.baidu.com/oauth/2.0/token", params);
			// A null answer makes fromJson return null, so the next read of access throws and the
			// catch sends 274.
			BaiduAccessEntity access = new Gson().fromJson(jsonStr, BaiduAccessEntity.class);

			ArrayList<NameValuePair> userParams = new ArrayList<NameValuePair>();
			userParams.add(new BasicNameValuePair("access_token", access.access_token));
			JSONObject user = new JSONObject(httpHelper.doPost(
					"https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser", userParams));

			Bundle extras = new Bundle();
			// getString throws when uid or uname is absent, so a partial user record fails the
			// whole sign-in. The portrait uses optString and never throws.
			extras.putString("id", user.getString("uid"));
			extras.putString("username", user.getString("uname"));
			extras.putString("userimage", "http://tb.himg.baidu.com/sys/portraitn/item/"
					+ user.optString("portrait"));
			// Only the refresh token leaves this task; the access token serves the user lookup and
			// is then dropped.
			extras.putString("refreshtoken", access.refresh_token);
			// obtainMessage puts the Bundle in msg.obj, where BaiduLoginHandler reads it for case
			// 273.
			login.handler.sendMessage(login.handler.obtainMessage(273, extras));
		} catch (Exception e) {
			e.printStackTrace();
			login.handler.sendEmptyMessage(274);
		}
	}
}
