/*
 * Reloads the category's book list through ShowCategory.loadBookList when the refresh control is
 * tapped.
 */
package com.privatra;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {

	final ShowCategory category;

	RefreshClickListener(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		category.loadBookList();
	}
}
