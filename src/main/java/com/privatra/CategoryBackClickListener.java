/*
 * Closes ShowCategory when its back control is tapped, returning to the screen below it in the
 * task.
 */
package com.privatra;

import android.view.View;

class CategoryBackClickListener implements View.OnClickListener {

	final ShowCategory category;

	CategoryBackClickListener(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		// Closes the category screen; nothing is saved first.
		category.finish();
	}
}
