/*
 * Opens the ShowContent reader for the shown book, passing only its id under the "bookid" extra.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class ShowContentClickListener implements View.OnClickListener {

	final ShowBookActivity activity;

	private final int bookId;

	ShowContentClickListener(ShowBookActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.context, ShowContent.class);

		Bundle bundle = new Bundle();
		// Unlike ReadBookClickListener, this sends no name, author or category.
		bundle.putInt("bookid", bookId);
		intent.putExtras(bundle);

		activity.startActivity(intent);
	}
}
