/*
 * Dialog button handler on CloudFileList that records the choice in the activity's syncing flag,
 * then dismisses the dialog.
 */
package com.privatra;

import android.content.DialogInterface;

class SyncBackgroundListener implements DialogInterface.OnClickListener {
	/**
	 * Sets syncing and closes the dialog; message 273 clears it.
	 */
	public void onClick(DialogInterface dialog, int which) {
		activity.syncing = true;
		dialog.dismiss();
	}

	final CloudFileList activity;

	SyncBackgroundListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
