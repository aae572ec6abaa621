/*
 * Switches from LocalActivity to OnlineActivity when the online control is tapped.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class LocalOnlineClickListener implements View.OnClickListener {
    final LocalActivity activity;

    LocalOnlineClickListener(LocalActivity localActivity) {
        activity = localActivity;
    }

    /**
     * Finishes this screen and opens OnlineActivity, so the two screens replace each other instead
     * of stacking.
     */
    @Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, OnlineActivity.class);
		// finish only marks the activity to close, so the startActivity call on the next line
		// still runs from it.
		activity.finish();
		activity.startActivity(intent);
	}
}
