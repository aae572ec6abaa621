/*
 * A Runnable that passes bookId and the chapter list JSON, unchanged, to
 * BookDatabase.saveChapterList, using the splash screen's context.
 */
package com.privatra;

import com.privatra.sqlite.BookDatabase;

/**
 * Stores the bundled chapter list as the book's catalogue.
 */
class SplashExtractTask implements Runnable {
	final Splash splash;
	private final int bookId;
	private final String chapterListJson;

	SplashExtractTask(Splash splash, int bookId, String chapterListJson) {
		this.splash = splash;
		this.bookId = bookId;
		this.chapterListJson = chapterListJson;
	}

	@Override
	public void run() {
		BookDatabase.getInstance(splash.context).saveChapterList(bookId, chapterListJson);
	}
}
