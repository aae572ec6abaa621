/*
 * Switches BookMarkAndContent to its bookmark view by swapping the backgrounds of the two tab
 * buttons and changing which lists and bars are visible.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;

class BookMarkTabClickListener implements View.OnClickListener {
	/**
	 * Shows the bookmark tab. It hides the contents list and the offnet and empty bars.
	 */
	public void onClick(View v) {
		contentTabButton.setBackgroundResource(activity.unselectedBackground);
		markTabButton.setBackgroundResource(activity.selectedBackground);
		// markList ends as the only one of these four views that is visible, whatever their
		// earlier state.
		activity.contentList.setVisibility(View.GONE);
		activity.offnetBar.setVisibility(View.GONE);
		activity.markList.setVisibility(View.VISIBLE);
		activity.emptyBar.setVisibility(View.GONE);
	}

	final BookMarkAndContent activity;
	private final Button contentTabButton;
	private final Button markTabButton;

	BookMarkTabClickListener(BookMarkAndContent bookMarkAndContent,
			Button button, Button button2) {
		// The first button is the contents tab and the second is the bookmark tab. Passing them in
		// the other order would invert the highlight.
		activity = bookMarkAndContent;
		contentTabButton = button;
		markTabButton = button2;
	}
}
