package com.privatra;

import android.view.View;

class RefreshFilesClickListener implements View.OnClickListener {
	public void onClick(View v) {
		// Opens the delete dialog for the selected books, passing false.
		activity.showDeleteDialog(activity.getSelectedBooks(), false);
	}

	final CloudFileList activity;

	RefreshFilesClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
