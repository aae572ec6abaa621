/*
 * Handler for WebDialogActivity that starts page loads on its own thread, chosen by message code.
 * Any other code does nothing.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

class WebDialogHandler extends Handler {
    final WebDialogActivity activity;

	WebDialogHandler(WebDialogActivity webDialogActivity) {
		activity = webDialogActivity;
	}

	/**
	 * 256 loads the dialog's URL with the headers. 257 shows the bundled error page and is posted
	 * by WebDialogViewClient.
	 */
	public void handleMessage(Message message) {
		switch (message.what) {
		case 256:
			activity.webView.loadUrl(activity.loadUrl, activity.headers);
			return;
		case 257:
			// The error page is a file under web in the app's assets.
			activity.webView.loadUrl("file:///android_asset/web/" + "error.html");
			return;
		}
	}
}
