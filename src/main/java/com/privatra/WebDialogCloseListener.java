/*
 * Close button handler that finishes WebDialogActivity.
 */
package com.privatra;

import android.view.View;

class WebDialogCloseListener implements View.OnClickListener {
    final WebDialogActivity activity;

	WebDialogCloseListener(WebDialogActivity webDialogActivity) {
		activity = webDialogActivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
