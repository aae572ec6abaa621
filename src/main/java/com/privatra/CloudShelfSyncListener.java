/*
 * Runs CloudShelfSyncTask on a new thread only when shelf.startSyncProgress returns true;
 * otherwise the click does nothing.
 */
package com.privatra;

import android.view.View;

/**
 * 同步按钮点击事件
 */
class CloudShelfSyncListener implements View.OnClickListener {

	final CloudShelf shelf;

	CloudShelfSyncListener(CloudShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onClick(View v) {
		if (shelf.startSyncProgress()) {
			new Thread(new CloudShelfSyncTask(this)).start();
		} 
	}

}
