/*
 * Builds the long-press menu for an entry of the cloud file list, choosing the items by the
 * entry's bookid and filetype.
 */
package com.privatra;

import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.entity.HszwShelfEntity;

class CloudFileContextMenuListener implements View.OnCreateContextMenuListener {
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		HszwShelfEntity hse = activity.currentItems.get(position);
		menu.setHeaderTitle(hse.getBookName());
		// A positive bookid gets items 2 and 1, and bookid 0 gets items 3 and 1. A negative bookid
		// gets item 4 unless filetype is 2, in which case only the header title shows.
		if (hse.bookid > 0) {
			menu.add(Menu.NONE, 2, Menu.NONE, "同步书签");
			menu.add(Menu.NONE, 1, Menu.NONE, "删除本书");
		} else if (hse.bookid == 0) {
			menu.add(Menu.NONE, 3, Menu.NONE, "同步文件与书签");
			menu.add(Menu.NONE, 1, Menu.NONE, "删除本书");
		} else if (hse.filetype != 2) {
			menu.add(Menu.NONE, 4, Menu.NONE, "删除目录");
		}
	}

	final CloudFileList activity;

	CloudFileContextMenuListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
