/*
 * Switches the history filter tab: every tab is reset, the tapped one is highlighted, and the
 * shelf is reloaded only when the tab's tag holds a filter different from the current one.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;

import com.privatra52416.R;

class HistoryTabListener implements View.OnClickListener {

	final History history;

	HistoryTabListener(final History history) {
		this.history = history;
	}

	public void onClick(final View v) {
		history.resetTabs();
		v.setBackgroundResource(history.selectedTabBg);
		((Button) v).setTextColor(history.context.getResources().getColor(R.color.bluetab));

		final int type = (Integer) v.getTag();

		if (type != history.currentFilter) {
			history.currentFilter = type;
			history.loadShelf(history.currentFilter);
		}
	}
}
