/*
 * Closes the CloudFileList activity by calling finish when the bound view is clicked.
 */
package com.privatra;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
	public void onClick(View v) {
		activity.finish();
	}

	final CloudFileList activity;

	FinishClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
