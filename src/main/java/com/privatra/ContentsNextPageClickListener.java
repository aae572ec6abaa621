/*
 * Pages the contents list of BookMarkAndContent forward with refreshPage, and shows the last-page
 * string when the list is already at pageCount.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra52416.R;

class ContentsNextPageClickListener implements View.OnClickListener {
	final BookMarkAndContent content;

	ContentsNextPageClickListener(BookMarkAndContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		if (this.content.currentPage < this.content.pageCount) {
			// refreshPage follows the increment, so it sees the new page.
			this.content.currentPage++;
			this.content.refreshPage();
		} else {
			Toast.makeText(
					this.content.context,
					this.content.context.getString(R.string.book_lastpage),
					Toast.LENGTH_SHORT).show();
		}
	}
}
