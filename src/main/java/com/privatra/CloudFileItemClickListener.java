/*
 * Handles taps in the cloud file list. An entry with bookid -1 navigates into a folder, using
 * folderStack as a back stack of parent ids. Any other entry toggles its row checkbox and records
 * the result in the adapter's checkedStates.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.privatra.entity.HszwShelfEntity;
import com.privatra52416.R;

class CloudFileItemClickListener implements AdapterView.OnItemClickListener {
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		HszwShelfEntity hse = activity.currentItems.get(position);
		if (hse.bookid == -1) {
			// Entries with filetype 2 move without pushing the current folder onto the stack.
			if(hse.filetype != 2)
				activity.folderStack.push(activity.currentParentId);
			activity.currentParentId = hse.chapterid;
			// When the new parent equals the id on top of the stack, the move counts as going back
			// up and that id is popped.
			if(activity.currentParentId == activity.folderStack.peek().intValue()){
				activity.folderStack.pop();
			}
			activity.refreshList();
			activity.adapter.notifyDataSetChanged();
		}
		else {
			CheckBox checkBox = (CheckBox) v.findViewById(R.id.file_checkbox);
			checkBox.toggle();
			// Checked state is keyed by getBookNameTag, not by row position.
			activity.adapter.checkedStates.put(hse.getBookNameTag(), checkBox.isChecked());
			activity.adapter.notifyDataSetChanged();
		}
	}

	final CloudFileList activity;

	CloudFileItemClickListener(CloudFileList cloudFileList) {
		activity = cloudFileList;
	}
}
