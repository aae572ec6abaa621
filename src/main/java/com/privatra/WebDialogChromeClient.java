/*
 * WebChromeClient for WebDialogActivity. It mirrors page loading into the activity's progress bar
 * and title text.
 */
package com.privatra;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebDialogChromeClient extends WebChromeClient {
    final WebDialogActivity activity;
    private Context context;

	WebDialogChromeClient(WebDialogActivity webDialogActivity, Context context) {
		activity = webDialogActivity;
		this.context = context;
	}

	/**
	 * At 100 the bar is hidden but keeps its space. Below 100 it shows the progress.
	 */
	public void onProgressChanged(WebView webview, int newProgress) {
		if (newProgress == 100) {
			activity.loadProgress.setVisibility(View.INVISIBLE);
		} else {
			activity.loadProgress.setVisibility(View.VISIBLE);
			activity.loadProgress.setProgress(newProgress);
		}
	}

	/**
	 * The dialog's title is the page title.
	 */
	public void onReceivedTitle(WebView webview, String title) {
		// A null title leaves the previous text in place.
		if (title != null) {
			activity.titleText.setText(title);
		}
		// The superclass call still runs when the title is null.
		super.onReceivedTitle(webview, title);
	}
}
