/*
 * Confirms a deletion by starting DeleteTask for the selected shelf entries on a new thread. The
 * entries are then removed from shelfEntities, with their local records deleted when cbDeleteLocal
 * is checked, and the list is refreshed.
 */
package com.privatra;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.Toast;

import com.privatra.entity.HszwShelfEntity;
import com.privatra.sqlite.BookDatabase;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
	 // 确定操作
	public void onClick(DialogInterface dialog, int which) {
		// The server deletes run in the background while the local list changes at once, so the
		// success toast can show before DeleteTask finishes.
		new Thread(new DeleteTask(this, selectedEntities)).start();
		for (HszwShelfEntity entity : (List<HszwShelfEntity>) selectedEntities) {
			// When the box is checked, each entity's local record is deleted by its bookid and
			// book name.
			if (cbDeleteLocal.isChecked()) {
				BookDatabase bookDb = BookDatabase.getInstance(activity.context);
				bookDb.deleteBookRecord(entity.bookid, entity.getBookName());
			}
			
			activity.shelfEntities.remove(entity);
		}

		activity.refreshList();
		activity.adapter.notifyDataSetChanged();
		Toast.makeText(activity.context, "删除成功!", Toast.LENGTH_SHORT).show();
	}

	final CloudFileList activity;
	private final List selectedEntities;
	private final CheckBox cbDeleteLocal;

	DeleteConfirmListener(CloudFileList cloudFileList, List list,
			CheckBox checkBox) {
		activity = cloudFileList;
		selectedEntities = list;
		cbDeleteLocal = checkBox;
	}
}
