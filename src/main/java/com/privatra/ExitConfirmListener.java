/*
 * Positive button of BaseActivity's exit dialog: it dismisses the dialog and then finishes the tab
 * host.
 */
package com.privatra;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
	final BaseActivity activity;

	ExitConfirmListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
