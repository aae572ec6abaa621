/*
 * On 257, creates the DownloadAdapter and attaches it to bookListView the first time, then hands
 * it the latest downloadList.downloads and redraws. Other codes do nothing.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;

class DownloadListHandler extends Handler {

	final DownloadList downloadList;

	DownloadListHandler(DownloadList downloadList) {
		this.downloadList = downloadList;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 257:
			if (downloadList.adapter == null) {
				downloadList.adapter = new DownloadAdapter(downloadList,
						downloadList.downloads, downloadList.context);
				downloadList.bookListView.setAdapter(downloadList.adapter);
			}
			downloadList.adapter.setEntities(downloadList.downloads);
			break;
		default:
			break;
		}
	}
}
