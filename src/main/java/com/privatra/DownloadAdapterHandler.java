/*
 * Handles download results on the main thread. 512 toasts completion and stores status 1 for the
 * book id in arg1, 409 toasts an error and stores status 3, and other codes are ignored.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;

class DownloadAdapterHandler extends Handler {

	final DownloadAdapter adapter;

	DownloadAdapterHandler(DownloadAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 512:
			Toast.makeText(adapter.context, "下载完成！", Toast.LENGTH_SHORT).show();
			BookDatabase.getInstance(adapter.context).updateDownloadStatus(
					msg.arg1, 1);
			break;

		case 409:
			Toast.makeText(adapter.context, "下载出错！请重新尝试。",
					Toast.LENGTH_SHORT).show();
			BookDatabase.getInstance(adapter.context).updateDownloadStatus(
					msg.arg1, 3);
			break;
		}
	}
}
