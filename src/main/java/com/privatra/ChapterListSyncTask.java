/*
 * Fetches a book's full chapter list in the background and stores it as JSON through BookDatabase.
 * It then refreshes the stored copy of the book's last chapter from the fresh list.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HongLog;
import com.privatra.util.WebServiceClient;

import java.util.List;

class ChapterListSyncTask implements Runnable {
	private final int bookId;
	private final Context context;

	ChapterListSyncTask(int bookid, Context context) {
		this.bookId = bookid;
		this.context = context;
	}

	@Override
	public void run() {
		// 增加同步章节信息

		String url = "http://android.novelapp.example/downloadchapterlist.php?bid={bid}".replace("{bid}",
				Integer.toString(this.bookId));
		
		List<ChapterEntity> chapterList = WebServiceClient.getChapterList(url, null);
		
		// A failed fetch returns early and leaves the stored chapter list untouched.
		if (chapterList == null) {
			return;
		}

		com.google.gson.Gson gson = new com.google.gson.Gson();

		BookDatabase bookdao = BookDatabase.getInstance(this.context);
		ShowContent.checkDBStatic(bookdao.getWritableDatabase());

		bookdao.saveChapterList(this.bookId, gson.toJson(chapterList));

		ChapterEntity localEntity = bookdao.getLastChapter(this.bookId);

		// Matches the stored last chapter by ID and saves only that one entry. With no stored last
		// chapter, nothing more is written.
		if (localEntity != null) {
			for (ChapterEntity item : chapterList) {
				if (localEntity.ID == item.ID) {
					HongLog.logDebug("found:" + item.ID);

					bookdao.saveChapter(item);
					break;
				}
			}
		}
	}
}
