/*
 * Calls loadRank with 0 when the refresh view is tapped, leaving the current hot type unchanged.
 */
package com.privatra;

import android.view.View;

class HotRefreshListener implements android.view.View.OnClickListener {

	final HotActivity activity;

	HotRefreshListener(final HotActivity activity) {
		this.activity = activity;
	}

	public void onClick(final View v) {
		activity.loadRank(0);
	}
}
