package com.privatra;

import android.view.View;

class OnlineRefreshClickListener implements View.OnClickListener {
    final OnlineActivity activity;

	OnlineRefreshClickListener(OnlineActivity onlineActivity) {
		activity = onlineActivity;
	}

	/**
	 * Reloads the page shown in the web view.
	 */
	@Override
	public void onClick(View v) {
		this.activity.webView.reload();

	}
}
