/*
 * A Runnable that fetches chapters with ShowContent.getChapterEntityOnline, turns each into a byte
 * stream, writes it through FileCache and inserts it into the database, then reports through
 * content.handler. It shares state with ShowContent: the loop advances nextchapterid, and the
 * first chapter may replace entity. loadMode decides how many chapters are fetched, whether entity
 * changes, and which failure messages are posted. Preload and quiet refetch runs post nothing on
 * failure.
 */
package com.privatra;

import android.text.Html;

import com.privatra.entity.ChapterEntity;
import com.privatra.entity.MessageEntity;
import com.privatra.util.ContentDecoder;
import com.privatra.util.FileCache;
import com.privatra.util.HongLog;
import com.privatra.util.WebServiceClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;

/**
 * Downloads chapters from startChapterId onward. Each is written to "<ID>.sht" under Book_PATH
 * plus the book id, e.g. 1024.sht, and recorded in the database.
 */
class ReaderChapterDownloadTask implements Runnable {
	/**
	 * Chapter id the run starts from. It is copied into content.nextchapterid at the start of run.
	 */
	private final int startChapterId;
	/**
	 * Message code that selects the behaviour below and is also posted back on success.
	 */
	private final int loadMode;
	
	final ShowContent content;

	ReaderChapterDownloadTask(ShowContent content, int startChapterId, int loadMode) {
		this.content = content;
		this.startChapterId = startChapterId;
		this.loadMode = loadMode;
	}

	@Override
	public void run() {

		// Stays true unless a fetch returns null. Decode and write failures return before the
		// final check is reached.
		boolean ret = true;

		// Plain concatenation, e.g. bookid 42 gives Book_PATH followed by "42", so any separator
		// must already end Book_PATH.
		String saveFilePath = content.Book_PATH + content.bookid;

		// content.nextchapterid advances as chapters are saved, so it ends at the last chapter
		// reached.
		content.nextchapterid = this.startChapterId;
		FileCache fc = null;
		ByteArrayInputStream bis = null;
		byte[] bs = null;

		// a preload (MSG_PRELOADNEXTCHPATER) fetches several chapters ahead in one run
		int LOOPNUM = (this.loadMode != ShowContent.MSG_PRELOADNEXTCHPATER) ? 1
				: content.pagefactory.settings.getAutoDownLoadCount();


		// Runs at most LOOPNUM times and stops early at the last chapter or on a failed fetch. If
		// getAutoDownLoadCount returns 0 or less, nothing is fetched, ret stays true, and loadMode
		// is still posted.
		for (int i = 0; i < LOOPNUM; i++) {

			HongLog.logDebug(LOOPNUM + "," + i);

			// A fresh MessageEntity for each chapter. The failure branch reads message.message
			// from it when the fetch returns null.
			MessageEntity message = new MessageEntity();

			ChapterEntity chapter = ShowContent.getChapterEntityOnline(
					content.bookid, content.nextchapterid, message);

			// Failure handling depends on loadMode. 256, 257 and 258 map the server message to 304,
			// 305 or 260, and 259 echoes 259. 261 and 273 post nothing.
			if (chapter == null) {
				// The comparison ignores case. A reply matching none of the three WebServiceClient
				// strings falls through to 260.
				if (this.loadMode == 256 || this.loadMode == 257
						|| this.loadMode == 258) {
					// 此处判断本章是否收费
					if (WebServiceClient.chapterNotFreeMessage
							.equalsIgnoreCase(message.message)
							|| WebServiceClient.insufficientBalanceMessage
									.equalsIgnoreCase(message.message)) {
						content.handler
								.sendEmptyMessage(304);
					} else if (WebServiceClient.needLoginMessage
							.equalsIgnoreCase(message.message)) {
						content.handler
								.sendEmptyMessage(305);

					} else {
						content.handler.sendEmptyMessage(260);
					}
				} else if (this.loadMode == ShowContent.MSG_CHECKNEXTCHAPTER) {
					content.handler
							.sendEmptyMessage(ShowContent.MSG_CHECKNEXTCHAPTER);
				} else if (this.loadMode != ShowContent.MSG_PRELOADNEXTCHPATER
						&& this.loadMode != ShowContent.MSG_REFETCH_LASTCHP) {
					content.handler.sendEmptyMessage(ShowContent.MSG_GETFROMWEBERROR);
				}

				// Marks failure, so neither the final insert nor the success message follows.
				// Chapters saved in earlier passes stay on disk and in the database.
				ret = false;
				break;
			}

			// Only the first chapter of a run, and only in modes other than a preload or a quiet
			// refetch, replaces content.entity.
			if (i == 0) {
				if (this.loadMode != ShowContent.MSG_PRELOADNEXTCHPATER
						&& this.loadMode != ShowContent.MSG_REFETCH_LASTCHP) {
					content.entity = chapter;
				}
			}

			String filename = new StringBuilder(String.valueOf(chapter.ID)).append(".sht")
					.toString();
			// A new FileCache for each chapter. Only writeStreamToFile is used on it.
			fc = new FileCache();
			// Empty content is stored as a placeholder notice, so the chapter file still gets
			// written.
			if (chapter.Content == null || chapter.Content.length() == 0) {
				// The placeholder text goes through ContentDecoder.toSht with bookid and ID joined
				// as text, e.g. book 7 and chapter 12 give "712".
				bis = new ByteArrayInputStream(ContentDecoder.toSht(Html
						.fromHtml("章节丢失，请在意见反馈处提交").toString(), content.bookid + "" + chapter.ID));
			} else {
				try {
					// Non-empty content becomes bytes through ContentDecoder.decode.
					// UnsupportedEncodingException is the only failure caught here.
					bs = ContentDecoder.decode(chapter.Content);
					bis = new ByteArrayInputStream(bs);
				} catch (UnsupportedEncodingException e) {
					HongLog.logError("error:" + e.getMessage());

					if (this.loadMode != ShowContent.MSG_PRELOADNEXTCHPATER
							&& this.loadMode != ShowContent.MSG_REFETCH_LASTCHP) {
						content.handler.sendEmptyMessage(ShowContent.MSG_SHOW_SAVEFILEERROR);
					}
					// Decode and write failures return at once, skipping the final database insert
					// and the loadMode message.
					return;
				}
			}

			// A null return from writeStreamToFile is reported as MSG_SHOW_NO_DISK_SPACE below.
			File localFile = fc.writeStreamToFile(saveFilePath, filename, bis);

			if (localFile == null) {
				if (this.loadMode != ShowContent.MSG_PRELOADNEXTCHPATER
						&& this.loadMode != ShowContent.MSG_REFETCH_LASTCHP) {
					content.handler.sendEmptyMessage(ShowContent.MSG_SHOW_NO_DISK_SPACE);
				}
				return;
			}

			// The chapter is inserted only after its file is written, so a failed write leaves no
			// database record for it.
			content.insertChapterEntityToDB(chapter);

			// A null or "lastpage" next id ends the run as a success. Any other non-numeric value
			// throws NumberFormatException.
			if (chapter.NextChapterId == null
					|| chapter.NextChapterId.equalsIgnoreCase("lastpage")) {
				break;
			}
			// Spaces are trimmed before parsing, e.g. " 1025 " gives 1025. That id is fetched on
			// the next pass.
			content.nextchapterid = Integer.parseInt(chapter.NextChapterId.trim());
		}

		// On success, loadMode itself is posted as the message code. A preload or a quiet refetch
		// left content.entity alone, so it is not written back over the chapters just saved.
		if (ret) {
			if (this.loadMode != ShowContent.MSG_PRELOADNEXTCHPATER
					&& this.loadMode != ShowContent.MSG_REFETCH_LASTCHP)
				content.insertChapterEntityToDB(content.entity);
			content.handler.sendEmptyMessage(this.loadMode);
		}
	}
}
