package com.privatra;

import android.os.Handler;
import android.os.Message;

class OnlineHandler extends Handler {
    final OnlineActivity activity;

	OnlineHandler(OnlineActivity onlineActivity) {
		activity = onlineActivity;
	}

	/**
	 * 256 loads the start tab and 258 reloads the current tab. 257 shows the bundled error page and is posted by
	 * OnlineWebViewClient.
	 */
	public void handleMessage(Message message) {
		switch (message.what) {
		case 256:
				activity.openTabUrl(activity.startTab);
			return;
		case 257:
			activity.webView.loadUrl("file:///android_asset/web/" + "error.html");
			return;
		case 258:
				activity.loadTab(activity.currentTab, false, true);
			return;
		}
	}
}
