/*
 * Moves ShowCategory one page forward and reloads its list, or shows a toast when it is already on
 * the last page.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

class CategoryNextPageClickListener implements View.OnClickListener {

	final ShowCategory category;

	CategoryNextPageClickListener(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void onClick(View v) {
		// Advances only while below pageCount. With pageCount 0 or 1 a tap only shows the toast.
		if (category.currentPage < category.pageCount) {
			// The page is raised before loadBookList, which sends currentPage with the request.
			category.currentPage++;
			category.loadBookList();
		} else {
			Toast.makeText(category.context, "已经在最后一页", Toast.LENGTH_SHORT).show();
		}
	}
}
