/*
 * Drives the scan button as a toggle on FileList.suppressRefresh. After a scan it restores the
 * button label, navigates back to rootPath and clears the flag. Otherwise it inflates the filter
 * view with a size field and three type checkboxes and shows it in a dialog whose scan button is
 * handled by ScanConfirmListener.
 */
package com.privatra;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.privatra52416.R;

class ScanToggleListener implements View.OnClickListener {

	final FileList fileList;

	ScanToggleListener(final FileList fileList, final Button scanButton) {
		this.fileList = fileList;
		this.scanButton = scanButton;
	}

	private final Button scanButton;

	public void onClick(final View arg0) {

		if (fileList.suppressRefresh) {
			scanButton.setText("智能扫描");
			fileList.navigateTo(fileList.rootPath);
			fileList.suppressRefresh = false;
		} else {
			final LayoutInflater factory = (LayoutInflater) fileList.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View entryView = factory.inflate(
					R.layout.filelist_filter, null);

			final EditText filesize = (EditText) entryView
					.findViewById(R.id.filesize);
			final CheckBox txtcheckbox = (CheckBox) entryView
					.findViewById(R.id.filelist_txtcheckbox);
			final CheckBox epubcheckbox = (CheckBox) entryView
					.findViewById(R.id.filelist_epubcheckbox);
			final CheckBox umdcheckbox = (CheckBox) entryView
					.findViewById(R.id.filelist_umdcheckbox);

			// Cancel has a null listener, so it only closes the dialog and leaves the list
			// untouched.
			new AlertDialog.Builder(fileList.context)
					.setTitle("仅扫描大于以下大小的文件（KB）")
					.setView(entryView)
					.setPositiveButton("扫描",
							new ScanConfirmListener(this, filesize,
									scanButton, txtcheckbox,
									epubcheckbox, umdcheckbox)).setNegativeButton("取消",
							null).show();
		}
	}
}
