package com.privatra;

import android.view.View;
import android.widget.AdapterView;

class OnlineItemClickListener implements AdapterView.OnItemClickListener {
    final OnlineActivity activity;

	OnlineItemClickListener(OnlineActivity onlineActivity) {
		activity = onlineActivity;
	}

	/**
	 * Passes the raw list position straight through to openTabUrl.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		activity.openTabUrl(position);
	}
}
