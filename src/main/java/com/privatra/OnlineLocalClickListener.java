/*
 * Switches from the online screen to LocalActivity. It finishes the current activity before
 * starting the new one.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class OnlineLocalClickListener implements View.OnClickListener {
    final OnlineActivity activity;

	OnlineLocalClickListener(OnlineActivity onlineactivity) {
		this.activity = onlineactivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(activity, LocalActivity.class);
		activity.finish();
		activity.startActivity(intent);
	}
}
