/*
 * Click listener that dismisses the CustomAlertDialog it was built with, whichever view was
 * clicked.
 */
package com.privatra.util;

import android.view.View;

class DialogDismissListener implements android.view.View.OnClickListener {
	final CustomAlertDialog dialog;

	DialogDismissListener(CustomAlertDialog alertDialog) {
		this.dialog = alertDialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
