package com.privatra;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class OnlineWebViewClient extends WebViewClient {
    final OnlineActivity activity;

	OnlineWebViewClient(OnlineActivity onlineactivity) {
		activity = onlineactivity;
	}

	/**
	 * Stops and blanks the page, then posts 257 so the handler loads the bundled error page.
	 */
	public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		webview.stopLoading();
		webview.clearView();
		Message message = activity.handler.obtainMessage();
		message.what = 257;
		activity.handler.sendMessage(message);
	}

	/**
	 * Every navigation loads in this WebView with the activity headers. Returning true skips the
	 * default handling.
	 */
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url, activity.headers);
		return true;
	}
}
