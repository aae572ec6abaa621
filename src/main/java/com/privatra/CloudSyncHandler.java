/*
 * Applies the results of the cloud shelf worker tasks on this Handler's thread. Message 256 from
 * ShelfLoadTask rebuilds the adapter and swaps the loading view for the content. Message 273 from
 * SyncShelfTask ends a sync with a toast, 274 ends one with a different notice, and 275 sets the
 * sync dialog's text from msg.obj.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class CloudSyncHandler extends Handler {
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
			case 256:
				activity.refreshList();
				// ShelfLoadTask assigns a new shelfEntities list, so the adapter is rebuilt around
				// it instead of being notified.
				activity.adapter = new CloudFileAdapter(activity, activity.currentItems, activity.context, activity.shelfEntities);
				activity.fileListView.setAdapter(activity.adapter);
				contentLayout.setVisibility(View.VISIBLE);
				loadingLayout.setVisibility(View.GONE);
				break;
			case 273:
				activity.syncDialog.dismiss();
				// Clearing syncing here pairs with SyncShelfTask setting it when it starts.
				activity.syncing = false;
				Toast.makeText(activity.context, "同步成功!", Toast.LENGTH_SHORT).show();
				break;
			case 274:
				activity.syncDialog.dismiss();
				activity.syncing = false;
				Toast.makeText(activity.context, "您还没有绑定百度账号", Toast.LENGTH_SHORT).show();
				break;
			case 275:
				// For 275, msg.obj must be a String or the cast throws.
				String message = (String)msg.obj;
				activity.syncDialog.setMessage(message);
				break;
		}
	}

	final CloudFileList activity;
	private final LinearLayout contentLayout;
	private final LinearLayout loadingLayout;

	CloudSyncHandler(CloudFileList cloudFileList, LinearLayout contentLayout,
			LinearLayout loadingLayout) {
		activity = cloudFileList;
		this.contentLayout = contentLayout;
		this.loadingLayout = loadingLayout;
	}
}
