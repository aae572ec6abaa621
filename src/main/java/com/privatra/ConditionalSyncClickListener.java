/*
 * Starts a sync of the selected books only when checkSyncAvailable returns true; otherwise the
 * click does nothing here.
 */
package com.privatra;

import android.view.View;

class ConditionalSyncClickListener implements View.OnClickListener {
	public void onClick(View v) {
		if (activity.checkSyncAvailable()) {
			activity.syncEntities(activity.getSelectedBooks());
		}
	}

	final CloudFileList activity;

	ConditionalSyncClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
