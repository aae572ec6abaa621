package com.privatra;

import android.view.View;
import android.widget.Toast;

import com.privatra.util.DialogBuilder;
import com.privatra.util.NetUtils;

/**
 * Handles the download button on ShowBookActivity. It checks the network first, then asks for
 * confirmation unless a download was already confirmed.
 */
class BookDownloadClickListener implements View.OnClickListener {

	private final int bookId;
	
	final ShowBookActivity activity;

	BookDownloadClickListener(ShowBookActivity activity, int bookId) {
		this.activity = activity;
		this.bookId = bookId;
	}

	@Override
	public void onClick(View view) {

		if (!NetUtils.isNetworkAvailable(activity.context)) {
			Toast.makeText(activity.context, "网络连接错误！请检查后重试",
			Toast.LENGTH_SHORT).show();

			return;
		}

		// hasLoaded is static: while a confirmed download runs (until it finishes, fails or is
		// paused), every tap in any ShowBookActivity only shows this toast.
		if (ShowBookActivity.hasLoaded) {
			Toast.makeText(activity.context, "本书正在下载，请到下载列表中查看", Toast.LENGTH_SHORT).show();
		} else {
			DialogBuilder dialog = new DialogBuilder(activity.context);
			
			dialog.setTitle("提示");
			dialog.setBodyText("下载本书将耗费流量，建议您在wifi环境中下载。");
			
			dialog.setLeftButtonListener(new DownloadConfirmListener(this, bookId, dialog));

			dialog.show();

		}
	}
}
