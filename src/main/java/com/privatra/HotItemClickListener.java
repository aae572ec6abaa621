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

	public void onItemClick(final AdapterView<?> arg0, final View arg1, final int arg2,
			final long arg3) {
		// arg2 is the row position in rankList; only the book id is passed on, under the key
		// "bookid".
		final int bookId = activity.rankList.get(arg2).bookid;
		final Intent i = new Intent(activity.context, ShowBookActivity.class);
		final Bundle mBundle = new Bundle();
		mBundle.putInt("bookid", bookId);
		i.putExtras(mBundle);
		activity.startActivity(i);
	}
}
