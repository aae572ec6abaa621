/*
 * Opens ReadBookActivity for the shown book. The extras carry its id, name, category, author and a
 * finished-or-serial label.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ReadBookClickListener implements View.OnClickListener {

	final ShowBookActivity activity;

	private final int bookId;

	ReadBookClickListener(ShowBookActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity.context, ReadBookActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("bookid", bookId);
		bundle.putString("bookname", activity.book.Name);
		bundle.putString("bookcategory", activity.book.CategoryName);
		// IsFinished is compared with "1", ignoring case. Any other value, null included, gives
		// the serial label.
		bundle.putString("bookisfinished", "1".equalsIgnoreCase(activity.book.IsFinished) ? "完结" : "连载中");
		bundle.putString("bookauthor", activity.book.Author);

		intent.putExtras(bundle);
		activity.startActivity(intent);
	}
}
