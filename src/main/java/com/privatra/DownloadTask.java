/*
 * Runs on a background thread for CloudFileList and shares its state: it sets syncing, reads the
 * user id and Baidu access, and reports through the activity's handler. It merges the local shelf
 * with the server shelf through CloudShelf. It then builds a PCS entry under the app folder for
 * each given entity and passes both lists to CloudShelf.downloadNewFiles. Downloads run only when
 * a bound Baidu account is found.
 */
package com.privatra;

import com.baidu.pcs.PcsClient;
import com.baidu.pcs.PcsFileEntry;
import com.baidu.pcs.exception.PcsException;
import com.privatra.entity.HszwShelfEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;

import java.util.ArrayList;
import java.util.List;

class DownloadTask implements Runnable {
	/**
	 * Merges the shelves, then downloads new cloud files for the given entities whose bookid is 0
	 * or below.
	 */
	public void run() {
		activity.syncing = true;
		
		FileCache cache = new FileCache();
		// The download folder is created before any download runs.
		cache.createDir("/download/");
		BookDatabase db = BookDatabase.getInstance(activity.context);
		// The same local list serves both the merge and the download step.
		List<ShelfEntity> localshelf = db.getShelfEntities(-1);
		
		try {
			ArrayList<HszwShelfEntity> list = CloudShelf.mergeServerShelf(
				localshelf, activity.globalData.userEntity.ID);
			List<PcsFileEntry> pcsList = new ArrayList<PcsFileEntry>();
			// entities is a raw List, so this cast is unchecked. An element of another type throws
			// ClassCastException here.
			for (HszwShelfEntity entity : (List<HszwShelfEntity>) entities) {
				if (entity.bookid <= 0) {
					PcsFileEntry fileEntry = new PcsFileEntry();
					// Each path is the app folder plus the book name, the same folder that
					// PcsClient is given below.
					fileEntry.setPath("/apps/hsapp/" + entity.getBookName());
					fileEntry.setDir(false);
					fileEntry.setServerFilename(entity.getBookName());
					pcsList.add(fileEntry);
				}
			}
			
			activity.baiduAccess = activity.getBaiduAccess();
			if (activity.baiduAccess == null) {
				// No bound Baidu account: 274 closes the sync dialog and clears syncing.
				activity.handler.sendEmptyMessage(274);
				return;
			}
			
			PcsClient pcsClient = new PcsClient(activity.baiduAccess.access_token, "/apps/hsapp/");
			CloudShelf.downloadNewFiles(pcsClient, cache,
				localshelf, pcsList, list, activity.handler);
		} catch (PcsException e1) {
			e1.printStackTrace();
		}
		
		activity.handler.sendEmptyMessage(273);
	}

	final CloudFileList activity;
	private final List entities;

	DownloadTask(CloudFileList cloudFileList, List list) {
		activity = cloudFileList;
		entities = list;
	}
}
