package com.privatra;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HongLog;

class ChapterPreloadTask implements Runnable {
	private final int chapterId;
	
	final ShowContent content;

	ChapterPreloadTask(ShowContent content, int chapterId) {
		this.content = content;
		this.chapterId = chapterId;
	}

	@Override
	public void run() {
		BookDatabase dao = BookDatabase.getInstance(content.mContext);
		content.checkDB(dao.getReadableDatabase());

		// Fetches as a preload only when the chapter is not stored yet; otherwise nothing is
		// downloaded.
		if (dao.getChapter(this.chapterId) == null) {
			HongLog.logDebug("loading...");
			content.getFromWeb(ShowContent.MSG_PRELOADNEXTCHPATER, this.chapterId);
		}
	}
}
