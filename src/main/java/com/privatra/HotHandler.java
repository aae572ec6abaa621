/*
 * Applies the result of a ranking load: message 0 copies loadedList into rankList and either shows
 * it in a new adapter with the progress layout hidden, or shows the offline view when the list is
 * null or empty.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class HotHandler extends Handler {

	final HotActivity activity;

	HotHandler(final HotActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		case 0:
			// loadedList is written by the loader thread; copying it here means rankList, which
			// item clicks read, changes only when this message is handled.
			activity.rankList = activity.loadedList;
			if (activity.rankList != null && activity.rankList.size() != 0) {
				activity.adapter = new HotListAdapter(activity,
						activity.context, activity.rankList, false);
				activity.bookList.setAdapter(activity.adapter);
				activity.bookList.setVisibility(View.VISIBLE);
				activity.progressLayout.setVisibility(View.GONE);
			} else {
				activity.showOfflineView();
			}
			break;
		default:
			break;
		}
	}
}
