/*
 * Applies sync results to the CloudShelf screen on the handler's thread. 273 closes the progress
 * dialog and toasts success, 274 closes it and asks for account binding, and both clear
 * pendingSync. 275 replaces the dialog text with the String in msg.obj.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra52416.R;

class CloudShelfHandler extends Handler {

	final CloudShelf shelf;

	CloudShelfHandler(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void handleMessage(Message msg) {
		String info = null;
		switch (msg.what) {
		case 273:
			// 同步书架
			shelf.progressDialog.dismiss();
			shelf.pendingSync = false;
			Toast.makeText(CloudShelf.appContext,
					CloudShelf.appContext.getString(R.string.cloudshelf_success),
					Toast.LENGTH_SHORT).show();
			break;

		case 274:
			shelf.progressDialog.dismiss();
			shelf.pendingSync = false;
			shelf.showBindBaiduDialog();
			break;

		case 275:
			info = (String) msg.obj;
			shelf.progressDialog.setMessage(info);
			break;
		}
	}
}
