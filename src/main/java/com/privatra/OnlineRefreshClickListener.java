package com.privatra;

import android.view.View;

class OnlineRefreshClickListener implements View.OnClickListener {
    final OnlineActivity activity;

	OnlineRefreshClickListener(OnlineActivity onlineActivity) {
		activity = onlineActivity;
	}

	/**
	 * Refresh logic lives in the activity; this only forwards the click.
	 */
	@Override
	public void onClick(View arg0) {
		this.activity.refresh();

	}
}
