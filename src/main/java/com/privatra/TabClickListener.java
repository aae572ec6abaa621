/*
 * Tab button handler that switches the BaseActivity to the tab index fixed when the listener was
 * created.
 */
package com.privatra;

import android.view.View;

class TabClickListener implements View.OnClickListener {
	final BaseActivity activity;
	private final int index;

	TabClickListener(BaseActivity baseActivity, int index) {
		activity = baseActivity;
		this.index = index;
	}

	public void onClick(View view) {
		activity.switchTab(index);
	}
}
