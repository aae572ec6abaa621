package com.privatra;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
	/**
	 * Passes false to selectAll; the matching button passes true.
	 */
	public void onClick(View v) {
		activity.selectAll(false);
	}

	final CloudFileList activity;

	DownloadClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
