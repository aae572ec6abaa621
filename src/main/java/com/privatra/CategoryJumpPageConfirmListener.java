/*
 * Turns the dialog's text into a page within 1 to pageCount, stores it on ShowCategory and reloads
 * the book list.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.EditText;

class CategoryJumpPageConfirmListener implements DialogInterface.OnClickListener {

	private final EditText input;
	/**
	 * Kept so the confirm step can reach ShowCategory through owner.category.
	 */
	final CategoryJumpPageClickListener owner;

	CategoryJumpPageConfirmListener(CategoryJumpPageClickListener owner, EditText edit) {
		this.owner = owner;
		this.input = edit;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int page;
		try {
			page = Integer.parseInt(input.getText().toString());
		} catch (NumberFormatException e) {
			// empty or out-of-range input: stay on the current page
			return;
		}

		// Clamp to the last page first, then to 1. With pageCount 0 the page ends as 1, and 999
		// with 12 pages becomes 12.
		if (page > owner.category.pageCount) {

			page = owner.category.pageCount;

		}

		if (page < 1) {
			page = 1;
		}

		// The page is stored before loading, since the fetch sends category.currentPage as
		// pageindex.
		owner.category.currentPage = page;
		// The reload also runs when the page is unchanged, so confirming the prefilled value
		// fetches the same page again.
		owner.category.loadBookList();
	}
	
}
