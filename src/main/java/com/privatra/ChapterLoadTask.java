/*
 * Runs off the UI thread to fill content.chapters and choose content.currentChapter. It then
 * derives the page, paginates and posts 341 to content.handler.
 */
package com.privatra;

import com.privatra.util.FileCache;

class ChapterLoadTask implements Runnable {
	final BookMarkAndContent content;

	ChapterLoadTask(BookMarkAndContent content) {
		this.content = content;
	}

	@Override
	public void run() {
		// With a positive bookId, the stored chapterId is looked up in the loaded list; if nothing
		// matches, the first chapter is used.
		if (this.content.bookId > 0) {
			this.content.loadChapters();
			// If the load left chapters null, the task returns here without paginating or posting
			// 341.
			if (this.content.chapters == null)
				return;
			boolean hasFind = false;
			for (int i = 0; i < this.content.chapters.size(); i++) {
				if (this.content.chapters.get(i).Chapter_ID != this.content.chapterId) {
					continue;
				}
				this.content.currentChapter = i;
				hasFind = true;
				break;
			}

			if (!hasFind) {
				this.content.currentChapter = 0;
			}
		} else {
			// Otherwise the loader is chosen by the book file's extension, ignoring case; an
			// extension not listed loads nothing.
			String filedExt = FileCache.getFileExtension(this.content.bookFile)
					.toLowerCase();
			if ("txt".equals(filedExt)) {
				this.content.loadChaptersFromDb();
			} else if ("sht".equals(filedExt)) {
				this.content.loadChaptersFromDb();
			} else if ("epub".equals(filedExt)) {
				this.content.loadChaptersFromXml();
			} else if ("umd".equals(filedExt)) {
				this.content.loadChaptersFromTxt();
			}
		}

		// Pages are 1-based: currentChapter 37 with pageSize 15 gives 37/15+1 = 3.
		this.content.currentPage = this.content.currentChapter
				/ this.content.pageSize + 1;
		this.content.paginate();
		this.content.handler.sendEmptyMessage(341);
	}
}
