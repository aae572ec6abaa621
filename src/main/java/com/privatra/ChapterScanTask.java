package com.privatra;

import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;

import java.io.UnsupportedEncodingException;

class ChapterScanTask implements Runnable {
	/**
	 * Scans the book file line by line for chapter titles, then saves them, paginates and posts
	 * 341 to rebuild the lists.
	 */
	public void run() {
		byte[] content = null;
		String line = null;
		int chapterLen = 0;
		// The loop ends only once pos passes mFileLength - 1, so each readLine call must move
		// pos forward.
		while (activity.pos <= activity.mFileLength - 1) {
			content = activity.readLine(activity.pos);
			if (content != null) {
				try {
					line = new String(content, activity.encoding);
				} catch (UnsupportedEncodingException e) {
					
				}
				chapterLen = line.length();
				// 章节名称少于3个字符或大于50个字符的肯定不是章节标题
				if (chapterLen >= 3 && chapterLen <= 50) {
					if (activity.titleMatcher.isNewChapter(line)) {
						ChapterEntity chapter = new ChapterEntity();
						chapter.ChapterName = line;
			    		// The chapter position is pos minus the line's byte length. If
			    		// readLine leaves pos just past the line, this is the line's start:
			    		// 112 - 12 = 100.
			    		chapter.Chapter_ID = activity.pos - content.length;
						activity.chapters.add(chapter);
						
						activity.handler.sendEmptyMessage(344);
					}
				}
				else {
					// Lines that are not titles still post 344, so the dialog's progress keeps
					// moving through long runs of body text.
					activity.handler.sendEmptyMessage(344);
				}
			}
		}
		// Chapters are saved only when at least one title was found; otherwise 342 shows the
		// no-content toast.
		if (activity.chapters.size() > 0) {
			com.google.gson.Gson gson = new com.google.gson.Gson();
			BookDatabase bookDb = BookDatabase.getInstance(activity.context);
			bookDb.saveChapterListByFile(activity.bookFile, gson.toJson(activity.chapters));
		}
		else {
			activity.handler.sendEmptyMessage(342);
		}
		
		activity.loadingDialog.dismiss();
		activity.chapters = activity.chapters;
		// Paginate before posting 341, because the handler builds its adapter from pageChapters.
		activity.paginate();
		activity.handler.sendEmptyMessage(341);
	}

	final BookMarkAndContent activity;

	ChapterScanTask(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
