/*
 * Loads the user's cloud shelf with the GetUserShelf SOAP call on a worker thread. It stores the
 * list in shelfEntities and posts 256, so CloudSyncHandler builds the list view.
 */
package com.privatra;

import com.privatra.entity.HszwShelfEntity;
import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;
import java.util.ArrayList;

class ShelfLoadTask implements Runnable {
	public void run() {
		// The TypeToken keeps the generic ArrayList<HszwShelfEntity> type, which a plain class
		// literal cannot express.
		Type resultType = new ShelfListType().getType();
		activity.shelfEntities = (ArrayList<HszwShelfEntity>) WebServiceClient.invokeSoap(
			"GetUserShelf", resultType,
			new String[] { "userid" },
			new String[] { Integer.toString(activity.globalData.userEntity.ID) });
		activity.handler.sendEmptyMessage(256);
	}

	final CloudFileList activity;

	ShelfLoadTask(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
