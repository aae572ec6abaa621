package com.privatra.web;

import com.privatra.util.FileCache;

class DownloadCoverAfterDownloadTask implements Runnable {

	final JsMessageHandler messageHandler;

	DownloadCoverAfterDownloadTask(final JsMessageHandler messageHandler) {
		this.messageHandler = messageHandler;
	}

	@Override
	public void run() {
		new FileCache().downloadImage(messageHandler.jsHandler.mBookEntity
				.getImgUrl());
	}
}
