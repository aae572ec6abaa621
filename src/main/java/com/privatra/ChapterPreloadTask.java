package com.privatra;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HongLog;

class ChapterPreloadTask implements Runnable {
	private final int bookId;
	
	final ShowContent content;

	ChapterPreloadTask(ShowContent content, int bookid) {
		this.content = content;
		this.bookId = bookid;
	}

	@Override
	public void run() {
		BookDatabase dao = BookDatabase.getInstance(content.mContext);
		content.checkDB(dao.getReadableDatabase());

		// Fetches as a preload only when the book has no stored chapter; otherwise nothing is
		// downloaded.
		if (dao.getChapter(this.bookId) == null) {
			HongLog.logDebug("loading...");
			content.getFromWeb(ShowContent.MSG_PRELOADNEXTCHPATER, this.bookId);
		}
	}
}
