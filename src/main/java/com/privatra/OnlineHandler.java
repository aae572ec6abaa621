package com.privatra;

import android.os.Handler;
import android.os.Message;

class OnlineHandler extends Handler {
    final OnlineActivity activity;

	OnlineHandler(OnlineActivity onlineActivity) {
		activity = onlineActivity;
	}

	/**
	 * 256 loads and 258 reloads the current URL. 257 shows the bundled error page and is posted by
	 * OnlineWebViewClient.
	 */
	public void handleMessage(Message message) {
		switch (message.what) {
		case 256:
				activity.loadPage(activity.currentUrl);
			return;
		case 257:
			activity.webView.loadUrl("file:///android_asset/web/" + "error.html");
			return;
		case 258:
				activity.reloadPage(activity.currentUrl, true);
			return;
		}
	}
}
