/*
 * Switches the chapter and bookmark screen to the contents tab by swapping the two tab backgrounds
 * and showing contentList instead of markList.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

class TabSwitchClickListener implements View.OnClickListener {
	public void onClick(View v) {
		contentTabButton.setBackgroundResource(activity.selectedBackground);
		markTabButton.setBackgroundResource(activity.unselectedBackground);
		activity.contentList.setVisibility(View.VISIBLE);
		activity.markList.setVisibility(View.GONE);
		// For a book with bookId of 0 or less and no chapters, the empty bar replaces the content
		// layout; a book with a positive bookId keeps the content view even when its list is
		// empty.
		if ((activity.chapters == null || activity.chapters.size() == 0) && activity.bookId <= 0) {
			activity.emptyBar.setVisibility(View.VISIBLE);
			contentLayout.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.GONE);
		}
	}

	final BookMarkAndContent activity;
	private final Button contentTabButton;
	private final Button markTabButton;
	private final LinearLayout contentLayout;

	TabSwitchClickListener(BookMarkAndContent bookMarkAndContent,
			Button button, Button button2, LinearLayout layout) {
		activity = bookMarkAndContent;
		contentTabButton = button;
		markTabButton = button2;
		contentLayout = layout;
	}
}
