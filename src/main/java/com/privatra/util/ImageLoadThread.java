/*
 * Background worker for cover loading. It decodes a book cover through
 * BookCoverLoader.decodeDrawable and stores it in the shared drawableCache under cacheKey as a
 * SoftReference. It then posts the drawable as message 257, which ImageLoadHandler handles.
 */
package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

class ImageLoadThread extends Thread {
	private final int bookId;
	private final String cacheKey;
	private final Handler handler;

	ImageLoadThread(int bookId, String cacheKey, Handler handler) {
		this.bookId = bookId;
		this.cacheKey = cacheKey;
		this.handler = handler;
	}

	@Override
	public void run() {
		Drawable drawable = BookCoverLoader.decodeDrawable(this.bookId, cacheKey);
		// The cache write comes before posting, so a lookup made while the message is still queued
		// already finds the entry.
		BookCoverLoader.drawableCache.put(cacheKey, new SoftReference<Drawable>(drawable));
		Message message = this.handler
				.obtainMessage(257, drawable);
		this.handler.sendMessage(message);
	}
}
