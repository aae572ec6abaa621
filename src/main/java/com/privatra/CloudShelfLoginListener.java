/*
 * Starts the Login activity from the CloudShelf screen when its login button is clicked, passing
 * no extras.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

/**
 * 登录按钮点击事件
 */
class CloudShelfLoginListener implements View.OnClickListener {

	final CloudShelf shelf;

	CloudShelfLoginListener(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(shelf, Login.class);
		shelf.startActivity(intent);
	}

}
