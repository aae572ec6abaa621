/*
 * Cancel listener for a progress dialog of BookMarkAndContent; cancelling runs no code here.
 */
package com.privatra;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
	public void onCancel(DialogInterface dialog) {
	}

	final BookMarkAndContent activity;

	ProgressCancelListener(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
