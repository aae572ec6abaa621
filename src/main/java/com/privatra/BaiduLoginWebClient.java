/*
 * Watches every navigation in the sign-in WebView and handles only URLs that start with the
 * redirect. Returning true for those keeps the WebView from trying to load them.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privatra52416.R;

/**
 * Catches the redirect that ends the Baidu page and hands its code to BaiduTokenTask; every
 * other page loads in the WebView.
 */
class BaiduLoginWebClient extends WebViewClient {
	final BaiduLogin login;

	BaiduLoginWebClient(BaiduLogin login) {
		this.login = login;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith(BaiduLogin.REDIRECT_URI)) {
			return false;
		}
		Uri uri = Uri.parse(url);
		// The code is read as a query parameter. A redirect that carries one starts the exchange
		// on a new thread, so the network calls stay off the UI thread.
		String code = uri.getQueryParameter("code");
		if (code == null) {
			// Refused on the Baidu page (error=access_denied).
			login.handler.sendEmptyMessage(274);
		} else {
			// The last argument makes the dialog not cancelable, so the user waits until
			// BaiduLoginHandler dismisses it.
			login.progressDialog = ProgressDialog.show(login.context, null,
					login.getString(R.string.loading), true, false);
			new Thread(new BaiduTokenTask(login, code)).start();
		}
		return true;
	}
}
