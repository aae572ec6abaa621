package com.privatra;

import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebDialogViewClient extends WebViewClient {
    final WebDialogActivity activity;

	WebDialogViewClient(WebDialogActivity webDialogActivity) {
		activity = webDialogActivity;
	}

	/**
	 * Stops the page, then posts 257 so the handler loads the bundled error page.
	 */
	public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
		webview.stopLoading();
		Message message = activity.messageHandler.obtainMessage();
		message.what = 257;
		activity.messageHandler.sendMessage(message);
	}

	/**
	 * Every navigation loads in this WebView with the dialog's headers.
	 */
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		webview.loadUrl(url, activity.headers);
		return true;
	}
}
