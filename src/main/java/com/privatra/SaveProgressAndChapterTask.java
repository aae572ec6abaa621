/*
 * Saves the reader's place in the background. A positive bookid saves an online book record, and
 * anything else saves a local file record. It then updates the shelf's chapter info.
 */
package com.privatra;

import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class SaveProgressAndChapterTask implements Runnable {
	final ShowContent content;

	SaveProgressAndChapterTask(ShowContent content) {
		this.content = content;
	}

	@Override
	public void run() {
		BookDatabase dao = BookDatabase.getInstance(this.content.mContext);
		this.content.checkDB(dao.getWritableDatabase());

		if (this.content.bookid > 0) {
			dao.saveBook(this.content.bookid, this.content.bookEntity.Name,
					this.content.chapterid,
					this.content.pagefactory.getPageOffset(),
					this.content.entity.ChapterName, this.content.bookEntity.getImgUrl(),
					this.content.pagefactory.getProgress(), new Date());
		} else {
			// A local book at progress 0 is stored as 0.1, so a just-opened file still records
			// nonzero progress.
			float progress = this.content.pagefactory.getProgress() == 0 ? (float) 0.1
					: this.content.pagefactory.getProgress();
			dao.saveLocalBook(this.content.filePath, this.content.fileName,
					this.content.pagefactory.getBookmarkState(),
					this.content.pagefactory.getPageOffset(), progress,
					new Date());
		}

		// Runs for both kinds of book. With no bookEntity, the chapter count passed is 0.
		dao.updateShelfChapterInfo(this.content.bookid, 0,
				this.content.bookEntity == null ? 0
						: this.content.bookEntity.ChapterCount, null);
	}
}
