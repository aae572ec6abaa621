package com.privatra;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
	 * Links on the store's host, or on the host of the page that shows them, load in this WebView
	 * with the activity headers, where the pages reach the "PrivatraJs" bridge. Links to other sites
	 * open in the browser, without the bridge or the headers. Returning true skips the default
	 * handling.
	 */
	public boolean shouldOverrideUrlLoading(WebView webview, String url) {
		String host = Uri.parse(url).getHost();
		String pageUrl = webview.getUrl();
		if (host != null && (host.equalsIgnoreCase(OnlineActivity.storeHost)
				|| pageUrl != null && host.equalsIgnoreCase(Uri.parse(pageUrl).getHost()))) {
			webview.loadUrl(url, activity.headers);
		} else {
			openInBrowser(activity, url);
		}
		return true;
	}

	/** Hands a link to another site to the browser; with no app to open it, nothing happens. */
	static void openInBrowser(Context context, String url) {
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			// no app on the device opens this link
		}
	}
}
