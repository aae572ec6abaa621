/*
 * Worker that posts message 258 with arg1 set to VISIBLE when the shelf needs updating and GONE
 * otherwise, for ImageViewHandler to apply on the handler's thread.
 */
package com.privatra.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privatra.entity.ShelfEntity;

class ShelfUpdateThread extends Thread {
	private final Handler handler;
	private final ShelfEntity shelf;

	ShelfUpdateThread(Handler handler, ShelfEntity shelf) {
		this.handler = handler;
		this.shelf = shelf;
	}

	@Override
	public void run() {	
		Message msg = handler.obtainMessage();
		msg.what = 258;
		msg.arg1 = shelf.getneedupdate() ? View.VISIBLE : View.GONE;
		handler.sendMessage(msg);
	}
}
