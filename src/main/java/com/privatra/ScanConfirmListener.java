/*
 * Starts a smart scan when the filter dialog's scan button is pressed. It checks that the size
 * field holds a whole number, switches the scan button into its back state, clears the current
 * file list and sets suppressRefresh. It then builds the extension list from the three checkboxes
 * and runs a ScanRunnable on a new thread behind a progress dialog. Invalid input only shows a
 * toast and changes nothing.
 */
package com.privatra;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class ScanConfirmListener implements DialogInterface.OnClickListener {

	final ScanToggleListener owner;

	ScanConfirmListener(final ScanToggleListener owner,
			final EditText filesize, final Button scanButton, final CheckBox txtcheckbox,
			final CheckBox epubcheckbox, final CheckBox umdcheckbox) {
		this.owner = owner;
		this.filesize = filesize;
		this.scanButton = scanButton;
		this.txtcheckbox = txtcheckbox;
		this.epubcheckbox = epubcheckbox;
		this.umdcheckbox = umdcheckbox;
	}

	private final EditText filesize;
	private final Button scanButton;
	private final CheckBox txtcheckbox;
	private final CheckBox epubcheckbox;
	private final CheckBox umdcheckbox;

	public void onClick(final DialogInterface dialog, final int which) {

		final String sizeStr = filesize.getText().toString().trim();

		if (sizeStr == null || sizeStr == "" || sizeStr.length() == 0) {
			Toast.makeText(owner.fileList.context, "请输入文件大小", Toast.LENGTH_SHORT)
					.show();
			return;
		}

		int iSize = 0;
		try {
			// parseInt rejects decimals and text, so an entry like 1.5 lands in the catch, while a
			// negative number is accepted.
			iSize = Integer.parseInt(sizeStr);
		} catch (final Exception e) {
			Toast.makeText(owner.fileList.context, "文件大小输入错误！",
					Toast.LENGTH_SHORT).show();
			return;
		}
		scanButton.setText("返 回");
		// With suppressRefresh set, the next tap on the scan button goes back to rootPath instead
		// of opening this dialog.
		owner.fileList.suppressRefresh = true;

		// files is cleared on this thread before the scan thread starts writing to it.
		owner.fileList.files.clear();
		final File srcDir = new File(owner.fileList.rootPath);
		// Extensions keep the leading dot and are lower case, to match against the lower-cased
		// file names in SizeFileFilter.
		final List<String> extensions = new ArrayList<String>();
		if (txtcheckbox.isChecked()) {
			extensions.add(".txt");
		}
		if (epubcheckbox.isChecked()) {
			extensions.add(".epub");
		}
		if (umdcheckbox.isChecked()) {
			extensions.add(".umd");
		}
		// The dialog is indeterminate and cannot be cancelled; FileListHandler dismisses it when
		// the scan thread posts its message.
		owner.fileList.progressDialog = ProgressDialog.show(
				owner.fileList.context, null, "请稍等...", true,
				false);
		new Thread(new ScanRunnable(this, extensions, srcDir, iSize)).start();
	}
}
