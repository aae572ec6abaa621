/*
 * Handles a tap on a hot-ranking tab: it restyles the tabs, and if the tab's tag holds a different
 * type it hides the list, shows the progress layout, stores the new type and calls loadRank with
 * 0.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;

import com.privatra52416.R;

class HotTabListener implements View.OnClickListener {

	final HotActivity activity;

	HotTabListener(final HotActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		activity.resetTabs();
		v.setBackgroundResource(activity.selectedTabBg);
		((Button) v).setTextColor(activity.context.getResources().getColor(R.color.bluetab));

		final int type = (Integer) v.getTag();
		if (type == activity.hotType) {
			return;
		}

		activity.bookList.setVisibility(View.GONE);
		activity.progressLayout.setVisibility(View.VISIBLE);
		activity.hotType = type;
		activity.loadRank(0);
	}
}
