/*
 * Opens the UserInfo activity when the user info button is clicked, building the intent on the
 * static CloudShelf.appContext.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/**
 * 用户信息按钮点击事件
 */
class CloudShelfUserInfoListener implements View.OnClickListener {

	final CloudShelf shelf;

	CloudShelfUserInfoListener(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(CloudShelf.appContext, UserInfo.class);
		shelf.startActivity(intent);
	}

}
