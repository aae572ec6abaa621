/*
 * Handles taps in a paged chapter list by mapping the tapped row to an absolute chapter. Free
 * chapters open ShowContent at once, while VIP chapters are first fetched on a background
 * VipChapterTask. That task reports back through handleMessage, which either saves the fetched
 * chapter to BookDatabase and opens the reader, or sends the user to an order or login page
 * depending on the server's message. openReader chooses between position-based and chapter-based
 * opening by file extension.
 */
package com.privatra;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra.util.WebDialogLauncher;
import com.privatra.util.WebServiceClient;

class ChapterItemClickListener implements AdapterView.OnItemClickListener, Handler.Callback {
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Row positions are relative to the page: with pageSize 20 and currentPage 3, row 4 is
		// chapter 4 + 20*2 = 44.
		int chapterIndex = position + activity.pageSize * (activity.currentPage - 1);
		// requiredLen holds the chapter's Chapter_ID, which openReader sends as either pos or
		// chapterid.
		int requiredLen = activity.chapters.get(chapterIndex).Chapter_ID;
		
		// VIP chapters are fetched online by VipChapterTask and stored in handleMessage before the
		// reader opens.
		if (activity.chapters.get(chapterIndex).IsVipChapter > 0) {
			// The handler is bound to the main looper, so handleMessage runs on the UI thread
			// rather than on the worker thread.
			new Thread(new VipChapterTask(activity.bookId, requiredLen,
					new Handler(Looper.getMainLooper(), this))).start();
			return;
		}
		openReader(requiredLen);
	}

	/**
	 * The fetched VIP chapter is stored (waitForDbUnlock runs before the write) and the reader
	 * opened.
	 */
	public boolean handleMessage(Message m) {
		VipChapterTask task = (VipChapterTask) m.obj;
		if (task.chapter != null) {
			BookDatabase bookDb = BookDatabase.getInstance(activity.context);
			activity.waitForDbUnlock(bookDb.getWritableDatabase());
			bookDb.saveChapter(task.chapter);
			openReader(task.chapterId);
		}
		else {
			// Messages are compared ignoring case; a failed fetch whose message matches none of
			// the three leaves the user on the list with no feedback.
			if (WebServiceClient.chapterNotFreeMessage.equalsIgnoreCase(task.message.message)
					|| WebServiceClient.insufficientBalanceMessage.equalsIgnoreCase(task.message.message)) {
				WebDialogLauncher.openOrderPage(activity.context, activity.bookId, task.chapterId);
			} else if (WebServiceClient.needLoginMessage.equalsIgnoreCase(task.message.message)) {
				WebDialogLauncher.openLoginPage(activity.context);
			}
		}
		// Returning true marks the message as handled, so Handler does not pass it on to its own
		// handleMessage.
		return true;
	}

	void openReader(int requiredLen) {
		Intent intent = new Intent(activity.context, ShowContent.class);
		Bundle bundle=new Bundle();
		bundle.putInt("bookid", activity.bookId);
		bundle.putString("bookfile", activity.bookFile);
		bundle.putString("bookname", activity.bookName);
		bundle.putBoolean("backtoweb", activity.backToWeb);
		bundle.putBoolean("backtoweb_first", activity.backToWebFirst);
		
		// With a null bookFile, fileExtension keeps its previous value.
		if (activity.bookFile != null) {
			activity.fileExtension = FileCache.getFileExtension(activity.bookFile).toLowerCase();
		}
		// For txt and sht files the id is sent as pos with continueread, matching ChapterScanTask,
		// which stores byte offsets as Chapter_ID; other formats open by chapterid.
		if ("txt".equals(activity.fileExtension) || "sht".equals(activity.fileExtension)) {
			bundle.putBoolean("continueread",true);
			bundle.putInt("pos", requiredLen);
		} else {
			bundle.putBoolean("continueread",false);
			bundle.putInt("chapterid", requiredLen);
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		activity.startActivity(intent);
	}

	final BookMarkAndContent activity;

	ChapterItemClickListener(BookMarkAndContent bookMarkAndContent) {
		activity = bookMarkAndContent;
	}
}
