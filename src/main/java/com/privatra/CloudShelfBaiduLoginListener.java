/*
 * On a dialog tap, opens the BaiduLogin activity from the CloudShelf screen, building the intent
 * on the static CloudShelf.appContext.
 */
package com.privatra;

import android.content.DialogInterface;
import android.content.Intent;

class CloudShelfBaiduLoginListener implements
		android.content.DialogInterface.OnClickListener {

	final CloudShelf shelf;

	CloudShelfBaiduLoginListener(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(CloudShelf.appContext, BaiduLogin.class);
		shelf.startActivity(intent);
	}

}
