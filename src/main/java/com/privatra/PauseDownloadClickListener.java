/*
 * Pauses one download from its row: clears its running mark in GlobalDATA, stores status 2, and
 * switches the row to the paused look with a continue button.
 */
package com.privatra;

import android.view.View;

import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;

class PauseDownloadClickListener implements View.OnClickListener {

	final DownloadAdapter adapter;
	private final DownloadEntity entity;

	PauseDownloadClickListener(DownloadAdapter adapter, DownloadEntity entity) {
		this.adapter = adapter;
		this.entity = entity;
	}

	@Override
	public void onClick(View v) {
		// Points the adapter's shared holder at this row before showPaused uses it.
		adapter.holder = (BookItemHolder) v.getTag();
		GlobalDATA globalData = (GlobalDATA) adapter.downloadList.getApplication();
		globalData.setDownloadRunning(entity.getBookid(), false);
		// a paused download sends no message: let the detail screen start downloads again
		ShowBookActivity.hasLoaded = false;
		BookDatabase.getInstance(adapter.context).updateDownloadStatus(
				entity.getBookid(), 2);
		adapter.showPaused(entity);
	}

}
