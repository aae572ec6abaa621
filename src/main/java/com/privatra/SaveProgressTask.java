/*
 * Saves the reader's place in the background, the same way SaveProgressAndChapterTask does, but
 * leaves the shelf chapter info alone.
 */
package com.privatra;

import com.privatra.sqlite.BookDatabase;

import java.util.Date;

class SaveProgressTask implements Runnable {
	final ShowContent content;

	SaveProgressTask(ShowContent content) {
		this.content = content;
	}

	@Override
	public void run() {
		BookDatabase dao = BookDatabase.getInstance(this.content.mContext);
		this.content.checkDB(dao.getWritableDatabase());

		// A positive bookid means an online book, saved by id with its chapter and page offset.
		// Otherwise the book is a local file, keyed by path and name and saved with its bookmark
		// state and progress (0 raised to 0.1).
		if(this.content.bookid > 0){
			dao.saveBook(this.content.bookid, this.content.bookEntity.Name, this.content.chapterid,
					this.content.pagefactory.getPageOffset(),
					this.content.entity.ChapterName, this.content.bookEntity.getImgUrl(), 
					this.content.pagefactory.getProgress(),new Date());
		}else{
			float progress = this.content.pagefactory.getProgress() == 0 ? (float)0.1 : this.content.pagefactory.getProgress();
			
			dao.saveLocalBook(this.content.filePath, this.content.fileName, this.content.pagefactory.getBookmarkState(),
					this.content.pagefactory.getPageOffset(), progress, new Date());
		}

	}
}
