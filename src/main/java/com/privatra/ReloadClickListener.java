/*
 * Reopens the current book through openBookFile on the BookMarkAndContent activity when the bound
 * view is clicked.
 */
package com.privatra;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	public void onClick(View v) {
		activity.openBookFile();
	}

	final BookMarkAndContent activity;

	ReloadClickListener(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
