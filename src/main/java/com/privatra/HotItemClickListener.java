package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

class HotItemClickListener implements AdapterView.OnItemClickListener {

	final HotActivity activity;

	HotItemClickListener(final HotActivity activity) {
		this.activity = activity;
	}

	public void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// position is the row in rankList; only the book id is passed on, under the key
		// "bookid".
		final int bookId = activity.rankList.get(position).bookid;
		final Intent intent = new Intent(activity.context, ShowBookActivity.class);
		final Bundle mBundle = new Bundle();
		mBundle.putInt("bookid", bookId);
		intent.putExtras(mBundle);
		activity.startActivity(intent);
	}
}
