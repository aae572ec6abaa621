/*
 * Moves ShowCategory one page back and reloads its list, or shows a toast on page 1.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

class CategoryPrevPageClickListener implements View.OnClickListener {

	final ShowCategory category;

	CategoryPrevPageClickListener(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		// Page 1 is the floor; on it a tap only shows the toast.
		if (category.currentPage != 1) {
			// The page is lowered first, so the reload requests the new page.
			category.currentPage--;
			category.loadBookList();
		} else {
			Toast.makeText(category.context, "已经在第一页", Toast.LENGTH_SHORT).show();
		}
	}
}
