/*
 * Handles taps in the local file browser. A readable directory opens through navigateTo. Anything
 * else toggles its row checkbox and adds or removes the file in the local book table by path,
 * keeping adapter.checkedPaths in step and showing a toast.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import java.io.File;
import java.util.Date;

class FileListItemClickListener implements AdapterView.OnItemClickListener {

	final FileList fileList;

	FileListItemClickListener(FileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		File file = (File) parent.getItemAtPosition(position);
		// An unreadable directory falls through to the file branch and is toggled like a file.
		if (file.isDirectory() && file.canRead()) {
			fileList.navigateTo(file.getPath());
		} else {
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.file_checkbox);
			checkBox.toggle();
			BookDatabase db = BookDatabase.getInstance(fileList.context);
			if (checkBox.isChecked()) {
				db.addLocalBook(file.getPath(), file.getName(), 0,
						0, 0f, new Date());
				fileList.adapter.checkedPaths.add(file.getPath());
				FileList.scanFileAsync(file, fileList.context);
				Toast.makeText(fileList.context, "添加文件" + file.getName() + "成功!",
						Toast.LENGTH_SHORT).show();
			} else {
				db.deleteLocalBook(file.getPath());
				fileList.adapter.checkedPaths.remove(file.getPath());
				Toast.makeText(fileList.context, "删除" + file.getName() + "成功!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
