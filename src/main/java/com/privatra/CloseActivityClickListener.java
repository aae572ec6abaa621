/*
 * Closes the BookMarkAndContent activity when the bound view is clicked.
 */
package com.privatra;

import android.view.View;

class CloseActivityClickListener implements View.OnClickListener {
	final BookMarkAndContent content;

	CloseActivityClickListener(BookMarkAndContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		this.content.finish();
	}
}
