/*
 * Opens the Baidu authorization page in a WebView and holds the state the rest of the sign-in
 * shares. BaiduLoginWebClient catches the redirect, shows progressDialog and starts
 * BaiduTokenTask, which reports through handler to BaiduLoginHandler. The handler is created
 * before the page loads, because the web client may post to it.
 */
package com.privatra;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebView;

import com.privatra52416.R;

/**
 * Baidu sign-in (OAuth 2.0, authorization code): the Baidu page asks the user, the code is
 * traded for the tokens, and BindRegister binds the Baidu identity with its refresh token to an
 * account, where GetUserToken later finds it for the cloud sync.
 */
public class BaiduLogin extends Activity {
	static final String CLIENT_ID = "YOUR_BAIDU_API_KEY";
	static final String REDIRECT_URI = "bdconnect://success";
	/**
	 * REDIRECT_URI is used both here and in the token request. The redirect check in
	 * BaiduLoginWebClient and the code exchange rely on the two values matching.
	 */
	static final String AUTHORIZE_URL = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=code&client_id="
			+ CLIENT_ID + "&redirect_uri=" + REDIRECT_URI + "&scope=basic%20netdisk&display=mobile";

	Context context;
	Handler handler;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.baidulogin);
		handler = new BaiduLoginHandler(this);

		WebView webView = (WebView) findViewById(R.id.baidulogin_web);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new BaiduLoginWebClient(this));
		// Loading starts only after the WebViewClient is set, so the first redirect is already
		// intercepted.
		webView.loadUrl(AUTHORIZE_URL);
	}
}
