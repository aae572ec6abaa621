/*
 * Handles the confirm button of the download prompt. It marks a download as running and starts it
 * through ShowBookActivity with the application object and the activity's handler. It then closes
 * the dialog.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra.entity.GlobalDATA;
import com.privatra.util.DialogBuilder;

class DownloadConfirmListener implements View.OnClickListener {

		private final DialogBuilder dialog;
		private final int bookId;
		
		final BookDownloadClickListener downloadClickListener;

		DownloadConfirmListener(BookDownloadClickListener downloadClickListener, int bookId, DialogBuilder dialog) {
			this.downloadClickListener = downloadClickListener;
			this.bookId = bookId;
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			Toast.makeText(downloadClickListener.activity.context, "已经加入下载队列，正在下载", Toast.LENGTH_SHORT).show();
			// Set before startDownload, so further taps on the download button only show the
			// in-progress toast.
			ShowBookActivity.hasLoaded = true;
			GlobalDATA application = (GlobalDATA) downloadClickListener.activity.getApplication();
			ShowBookActivity.startDownload(bookId, downloadClickListener.activity.context, application,
					downloadClickListener.activity.handler);
			dialog.dismiss();
		}
	}
