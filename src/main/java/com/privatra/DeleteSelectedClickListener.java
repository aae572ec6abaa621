/*
 * Connects the delete control of CloudFileList to showDeleteDialog, passing the books that
 * getSelectedBooks returns at the moment of the tap.
 */
package com.privatra;

import android.view.View;

class DeleteSelectedClickListener implements View.OnClickListener {
	public void onClick(View v) {
		// Opens the delete dialog for the selected books, passing false.
		activity.showDeleteDialog(activity.getSelectedBooks(), false);
	}

	final CloudFileList activity;

	DeleteSelectedClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
