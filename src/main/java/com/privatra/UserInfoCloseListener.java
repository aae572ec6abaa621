/*
 * Close button handler for the UserInfo screen, which finishes that activity.
 */
package com.privatra;

import android.view.View;

class UserInfoCloseListener implements View.OnClickListener {
	final UserInfo userInfo;

	UserInfoCloseListener(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/**
	 * Closes the screen.
	 */
	public void onClick(View v) {
		userInfo.finish();
	}
}
