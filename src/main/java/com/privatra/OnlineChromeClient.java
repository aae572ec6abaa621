package com.privatra;

import android.content.Context;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class OnlineChromeClient extends WebChromeClient {
    final OnlineActivity activity;
    private Context context;

	public OnlineChromeClient(OnlineActivity onlineActivity, Context context) {
		activity = onlineActivity;
		this.context = context;
	}

	/**
	 * Alerts are confirmed at once with no dialog. Returning true stops WebView from showing its
	 * own.
	 */
	public boolean onJsAlert(WebView webview, String url, String message, JsResult result) {
		result.confirm();
		return true;
	}

	/**
	 * At 100 the bar is made invisible, so it keeps its space. Below 100 it shows the progress.
	 */
	public void onProgressChanged(WebView webview, int newProgress) {
		if (newProgress == 100) {
			this.activity.loadProgress.setVisibility(View.INVISIBLE);
			return;
		} else {
			activity.loadProgress.setVisibility(View.VISIBLE);
			activity.loadProgress.setProgress(newProgress);
			return;
		}
	}

	/**
	 * A null title falls back to the title of the current tab.
	 */
	public void onReceivedTitle(WebView webview, String title) {
		if (title != null) {
			this.activity.titleText.setText(title);
		} else {
			activity.titleText.setText(OnlineActivity.tabNames[activity.currentTab]);
		}
		super.onReceivedTitle(webview, title);
	}
}
