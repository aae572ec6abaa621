/*
 * Button handler on the CloudFileList screen that clears every file's selection through selectAll.
 */
package com.privatra;

import android.view.View;

class SelectNoneClickListener implements View.OnClickListener {
	/**
	 * Passes false to selectAll; the matching button passes true.
	 */
	public void onClick(View v) {
		activity.selectAll(false);
	}

	final CloudFileList activity;

	SelectNoneClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
