/*
 * Runs on the UI thread after CategoryLoadTask signals. It shows either the offline bar or the
 * fetched page of books.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class CategoryUpdateHandler extends Handler {
	
	final ShowCategory category;

	CategoryUpdateHandler(ShowCategory category) {
		this.category = category;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// A null rankList means the service call gave no list. In that case the offline bar
			// replaces the progress bar and no adapter is built.
			if (category.rankList == null) {
				category.progressBar.setVisibility(View.GONE);
				category.offnetBar.setVisibility(View.VISIBLE);
			} else {
				category.adapter = new BookListAdapter(category.context, category.rankList, false);
				category.bookList.setAdapter(category.adapter);
				category.updatePageLabel();
				category.bookBox.setVisibility(View.VISIBLE);
				category.progressBar.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
}
