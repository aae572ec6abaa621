/*
 * Button handler on the CloudFileList screen that selects every file through selectAll.
 */
package com.privatra;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	/**
	 * Passes true to selectAll; the matching button passes false.
	 */
	public void onClick(View v) {
		activity.selectAll(true);
	}

	final CloudFileList activity;

	SelectAllClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
