/*
 * Main-thread side of cover loading. It receives the drawable that ImageLoadThread posts as
 * message 257. It then passes that drawable, with the title, cache key, view and callback captured
 * at construction, to BookCoverLoader.showDrawableOrCover.
 */
package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoadHandler extends Handler {
	private final String title;
	private final String cacheKey;
	private final ImageView imageView;
	private final ImageLoadCallback callback;
	
	ImageLoadHandler(String title, String cacheKey, ImageView imageView,
			ImageLoadCallback imageLoadCallback) {
		this.title = title;
		this.cacheKey= cacheKey;
		this.imageView = imageView;
		this.callback = imageLoadCallback;	
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Only this code is acted on; any other message is ignored.
		case 257:
			Drawable drawable = (Drawable) msg.obj;
			BookCoverLoader.showDrawableOrCover(this.title, this.cacheKey, this.imageView, drawable, callback);
			break;
		}
	}
}
