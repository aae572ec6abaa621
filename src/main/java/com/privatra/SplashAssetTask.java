/*
 * A Runnable that walks a listing of one asset folder and copies each remaining .sht entry,
 * through FileCache, into a directory of the same name. Entries that fail are logged and skipped.
 */
package com.privatra;

import android.content.res.AssetManager;

import com.privatra.util.FileCache;
import com.privatra.util.HongLog;

import java.io.IOException;

/**
 * Copies the bundled chapter files of one book to the SD card. The book text, the cover (named
 * after its URL) and the first chapter, which the import has already copied, are skipped.
 */
class SplashAssetTask implements Runnable {
	final Splash splash;
	private final String[] files;
	private final String firstChapterId;
	private final int bookId;
	private final AssetManager assetManager;
	private final String bookDir;

	SplashAssetTask(Splash splash, String[] files, String firstChapterId, int bookId,
			AssetManager assetManager, String bookDir) {
		this.splash = splash;
		this.files = files;
		this.firstChapterId = firstChapterId;
		this.bookId = bookId;
		this.assetManager = assetManager;
		this.bookDir = bookDir;
	}

	@Override
	public void run() {
		FileCache cacheMgr = new FileCache();
		// For example, firstChapterId "101" gives "101.sht", which the loop skips.
		String firstFile = firstChapterId + ".sht";
		for (String file : files) {
			if (!file.endsWith(".sht") || file.equals(firstFile)) {
				continue;
			}
			try {
				// The source asset path is bookDir, a slash and the name. The destination uses
				// bookDir as the directory and the same file name.
				cacheMgr.writeStreamToFile(bookDir, file, assetManager.open(bookDir + "/" + file));
			} catch (IOException e) {
				// The IOException is logged with the book id, and the loop goes on with the next
				// file.
				HongLog.logError(bookId + ":" + e.getMessage());
			}
		}
	}
}
