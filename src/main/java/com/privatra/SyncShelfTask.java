/*
 * Passes the local shelf entries from getShelfEntities(-1), together with the user id, to
 * CloudShelf.mergeServerShelf on a worker thread. It then posts 273 so that CloudSyncHandler
 * dismisses the dialog and clears syncing.
 */
package com.privatra;

import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.List;

class SyncShelfTask implements Runnable {
	public void run() {
		// syncing is set on the worker thread itself, not when the thread is started.
		activity.syncing = true;
		BookDatabase bookDb = BookDatabase.getInstance(activity.context);
		List<ShelfEntity> ses = bookDb.getShelfEntities(-1);
		CloudShelf.mergeServerShelf(ses, activity.globalData.userEntity.ID);
		activity.handler.sendEmptyMessage(273);
	}

	final CloudFileList activity;

	SyncShelfTask(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
