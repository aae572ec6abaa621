/*
 * A Runnable that fetches one chapter through ShowContent.getChapterEntityOnline and posts itself
 * as message 0, so the handler reads the result fields.
 */
package com.privatra;

import android.os.Handler;

import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;

/**
 * Fetches a VIP chapter off the UI thread, then sends itself to the handler as the message's obj:
 * chapter is null when the service refused it, and message holds the service's answer.
 */
class VipChapterTask implements Runnable {
	final int bookId;
	final int chapterId;
	final Handler handler;
	/**
	 * A new one for each task, passed to the fetch so the handler can read the reply afterwards.
	 */
	final MessageEntity message = new MessageEntity();
	ChapterEntity chapter;

	VipChapterTask(int bookId, int chapterId, Handler handler) {
		this.bookId = bookId;
		this.chapterId = chapterId;
		this.handler = handler;
	}

	public void run() {
		chapter = ShowContent.getChapterEntityOnline(bookId, chapterId, message);
		// what is 0 and obj is this task, so the handler must cast obj back to VipChapterTask.
		handler.sendMessage(handler.obtainMessage(0, this));
	}
}
