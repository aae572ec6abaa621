/*
 * Applies a visibility value, carried in arg1 of message 258 as ShelfUpdateThread sends it, to one
 * ImageView through BookCoverLoader.setViewVisibility.
 */
package com.privatra.util;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

class ImageViewHandler extends Handler {
	private final ImageView imageView;
	
	ImageViewHandler(ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 258:
			int visibility = msg.arg1;
			BookCoverLoader.setViewVisibility(this.imageView, visibility);
			break;
		}
	}
}
