/*
 * Restarts a download in the error state. With a network, it marks the book running, stores status
 * 0, starts the download with the adapter's handler and shows the downloading look; without one,
 * it only toasts. Its steps match the continue listener, and only the row state that creates it
 * differs.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.NetUtils;

class RetryDownloadClickListener implements View.OnClickListener {

	final DownloadAdapter adapter;
	private final DownloadEntity entity;

	RetryDownloadClickListener(DownloadAdapter adapter, DownloadEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		adapter.holder = (BookItemHolder) v.getTag();
		if (NetUtils.isNetworkAvailable(adapter.context)) {
			GlobalDATA globalData = (GlobalDATA) adapter.downloadList
					.getApplication();
			globalData.setDownloadRunning(entity.getBookid(), true);
			BookDatabase.getInstance(adapter.context).updateDownloadStatus(
					entity.getBookid(), 0);
			ShowBookActivity.startDownload(entity.getBookid(),
					adapter.context, globalData, adapter.handler);
			adapter.showDownloading(entity);
		} else {
			Toast.makeText(adapter.context, "网络连接错误！请检查后重试",
					Toast.LENGTH_SHORT).show();
		}
	}

}
