/*
 * Runnable that downloads the cover image of the JSHandler's current book, reading mBookEntity
 * when run rather than when built.
 */
package com.privatra.web;

import com.privatra.util.FileCache;

class DownloadCoverAfterReadTask implements Runnable {

	final JsMessageHandler messageHandler;

	DownloadCoverAfterReadTask(final JsMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public void run() {
		new FileCache().downloadImage(messageHandler.jsHandler.mBookEntity
				.getImgUrl());
	}
}
