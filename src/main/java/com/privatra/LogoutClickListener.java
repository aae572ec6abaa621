/*
 * Logs the user out from the UserInfo screen and closes the given activity.
 */
package com.privatra;

import android.app.Activity;
import android.view.View;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;

class LogoutClickListener implements View.OnClickListener {
	final UserInfo userInfo;
	private final GlobalDATA gApp;
	private final Activity activity;

	LogoutClickListener(UserInfo userInfo, GlobalDATA gApp, Activity activity) {
		this.userInfo = userInfo;
		this.gApp = gApp;
		this.activity = activity;
	}

	/**
	 * Replaces the saved user with an empty one, the logged-out state, and closes the screen.
	 */
	public void onClick(View v) {
		gApp.userEntity = new UserEntity();
		// The empty user is saved before finish, so it is stored even though the screen is
		// closing.
		gApp.saveDATA(userInfo);
		activity.finish();
	}
}
