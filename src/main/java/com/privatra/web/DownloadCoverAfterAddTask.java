/*
 * Runnable for a background thread, started after a book is added, that passes the current book's
 * image URL to FileCache.downloadImage.
 */
package com.privatra.web;

import com.privatra.util.FileCache;

class DownloadCoverAfterAddTask implements Runnable {

	final JsMessageHandler messageHandler;

	DownloadCoverAfterAddTask(final JsMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public void run() {
		new FileCache().downloadImage(messageHandler.jsHandler.mBookEntity
				.getImgUrl());
	}
}
