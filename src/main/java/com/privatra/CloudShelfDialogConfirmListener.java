/*
 * On confirm, sets shelf.pendingSync to true and closes the dialog. No sync starts here; only the
 * flag is recorded.
 */
package com.privatra;

import android.content.DialogInterface;

class CloudShelfDialogConfirmListener implements
		android.content.DialogInterface.OnClickListener {

	final CloudShelf shelf;

	CloudShelfDialogConfirmListener(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		shelf.pendingSync = true;
		dialog.dismiss();
	}

}
