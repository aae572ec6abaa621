package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageLoadHandler extends Handler {
	private final String url;
	private final String cacheKey;
	private final ImageView imageView;
	private final ImageLoadCallback callback;
	
	ImageLoadHandler(String cover, String cacheKey, ImageView imageView,
			ImageLoadCallback imageLoadCallback) {
		this.url = cover;
		this.cacheKey= cacheKey;
		this.imageView = imageView;
		this.callback = imageLoadCallback;	
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 257:
			Drawable drawable = (Drawable) msg.obj;
			BookCoverLoader.showDrawableOrCover(this.url, this.cacheKey, this.imageView, drawable, callback);
			break;
		}
	}
}
