/*
 * Updates the chapter and bookmark screen of BookMarkAndContent from messages posted by
 * ChapterScanTask and ChapterLocateClickListener. Message 341 reloads the bookmarks and either
 * rebuilds both list adapters or shows the empty bar. Message 344 moves the loading dialog's
 * progress to activity.pos, and 342 shows a no-content toast.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

class ContentUpdateHandler extends Handler {
	public void handleMessage(Message msg) {
		switch (msg.what)
		{
		case 341:
			BookDatabase bookDb = BookDatabase.getInstance(activity.context);
			// Books with a positive bookId load bookmarks by id; all others load them by bookFile.
			if (activity.bookId > 0) {
				activity.bookmarks = bookDb.getBookMarksByChapter(activity.bookId, 0);
			}
			else {
				activity.bookmarks = bookDb.getBookMarksByFile(activity.bookFile, "");
			}
			
			// A null or empty chapter list hides the content and progress views and shows emptyBar
			// instead.
			if (activity.chapters == null || activity.chapters.size() == 0) {
				activity.emptyBar.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				activity.progressBar.setVisibility(View.GONE);
			}
			else {
				activity.contentAdapter = new BookContentAdapter(activity.context,
						activity.pageChapters,activity.bookmarks, activity.chapterId);
				activity.contentList.setAdapter(activity.contentAdapter);
				activity.markAdapter = new BookMarkAdapter(activity.context, activity.bookmarks);
				activity.markList.setAdapter(activity.markAdapter);
				// The selection is the current chapter's row within its page: chapter 45 with
				// pageSize 20 is row 5.
				activity.contentList.setSelection(activity.currentChapter % activity.pageSize);
				activity.updatePageIndicator();
				contentLayout.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
				activity.emptyBar.setVisibility(View.GONE);
			}
			break;
		case 344:
			// The progress is the scan's current byte position, pos.
			activity.loadingDialog.setProgress(activity.pos);
			break;
		case 342:
			Toast.makeText(
					activity.context,
					activity.context.getString(R.string.book_nocontent),
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	final BookMarkAndContent activity;
	private final LinearLayout contentLayout;

	ContentUpdateHandler(BookMarkAndContent bookMarkAndContent,
			LinearLayout layout) {
		activity = bookMarkAndContent;
		contentLayout = layout;
	}
}
