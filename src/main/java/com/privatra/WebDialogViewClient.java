/*
 * WebViewClient for WebDialogActivity. It sends load failures to the error page through the
 * handler and keeps navigation on the dialog's host.
 */
package com.privatra;

import android.net.Uri;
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
		// Stopped first, so the failing load does not keep running alongside the error page.
		webview.stopLoading();
		Message message = activity.messageHandler.obtainMessage();
		message.what = 257;
		activity.messageHandler.sendMessage(message);
	}

	/**
	 * Links on the host of the dialog's page load in this WebView with the dialog's headers, where
	 * the pages reach the "PrivatraJs" bridge. Links to other sites open in the browser, without
	 * the bridge or the headers.
	 */
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		String host = Uri.parse(url).getHost();
		// Hosts are compared ignoring case. A URL with no host goes to the browser.
		if (host != null && host.equalsIgnoreCase(Uri.parse(activity.loadUrl).getHost())) {
			webview.loadUrl(url, activity.headers);
		} else {
			OnlineWebViewClient.openInBrowser(activity, url);
		}
		// True in both branches, so the WebView never follows the link by itself. The same-host
		// case loads it again explicitly so the headers are added.
		return true;
	}
}
