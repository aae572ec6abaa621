package com.privatra;

import android.view.View;

class UploadClickListener implements View.OnClickListener {
	/**
	 * Passes true to selectAll; the matching button passes false.
	 */
	public void onClick(View v) {
		activity.selectAll(true);
	}

	final CloudFileList activity;

	UploadClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
