/*
 * Pages the contents list of BookMarkAndContent back with refreshPage, and stops at page 1 with
 * the first-page string.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra52416.R;

class ContentsPrevPageClickListener implements View.OnClickListener {
	final BookMarkAndContent content;

	ContentsPrevPageClickListener(BookMarkAndContent content) {
		this.content = content;
	}

	@Override
	public void onClick(View v) {
		if (this.content.currentPage != 1){
			// The page is lowered before refreshPage, so the redraw uses it.
			this.content.currentPage--;
			this.content.refreshPage();
		}else{
			Toast.makeText(this.content.context, this.content.context.getString(R.string.book_firstpage)
					,Toast.LENGTH_SHORT).show();
		} 
	}
}
