/*
 * When the scan-finished message arrives, shows the collected files in a new adapter with no back
 * row and closes the progress dialog; other message codes are ignored.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

class FileListHandler extends Handler {

	final FileList fileList;

	FileListHandler(final FileList fileList) {
		this.fileList = fileList;
	}

	@Override
	public void handleMessage(final Message msg) {
		switch (msg.what) {
		// scan finished
		case 257:
			fileList.adapter = new FileListAdapter(fileList.context,
					fileList.files, false);
			fileList.fileListView.setAdapter(fileList.adapter);
			fileList.progressDialog.dismiss();
			break;
		default:
			break;
		}
	}
}
