/*
 * Handles the book screen's messages on this handler's thread. Message 0 shows either the book
 * panel or the offline bar, depending on whether a book was loaded. Messages 512 and 409, the
 * completion and failure results of a chapter download, show a toast, store a download status and
 * reset ShowBookActivity.hasLoaded. Other what values are ignored.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BookCoverLoader;
import com.privatra52416.R;

class DownloadHandler extends Handler {

    final ShowBookActivity activity;

    DownloadHandler(ShowBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what) {
        case 0:
        	// A null book means nothing could be loaded, so only the offline bar stays visible.
        	if (activity.book == null) {
                activity.bookBox.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                activity.offnetBar.setVisibility(View.VISIBLE);
        	}
        	else {
                activity.bookBox.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
                activity.offnetBar.setVisibility(View.GONE);
                activity.showBook(activity.bookId);
                ImageView imageView = (ImageView) activity.findViewById(R.id.bookimg);
                BookCoverLoader.loadDrawable(activity.context, activity.book.ID, activity.book.getImgUrl(), imageView, activity.book.Name, null);
        	}
            break;
        case 512:
            Toast.makeText(activity.context, "下载完成！", Toast.LENGTH_SHORT).show();
            // Status 1 is stored on completion and 3 on failure; both cases clear hasLoaded.
            BookDatabase.getInstance(activity.context).updateDownloadStatus(activity.bookId, 1);
            ShowBookActivity.hasLoaded = false;
            break;
        case 409:
            Toast.makeText(activity.context, "下载出错！请重新尝试。", Toast.LENGTH_SHORT).show();
            BookDatabase.getInstance(activity.context).updateDownloadStatus(activity.bookId, 3);
            ShowBookActivity.hasLoaded = false;
            break;
        }
    }
}
