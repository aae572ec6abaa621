/*
 * Downloads every chapter of one book in the background by following the chain in which each
 * chapter names its NextChapterId, starting from the first chapter and stopping at one whose next
 * id is "lastpage". Each chapter is fetched through ShowContent, decoded with ContentDecoder and
 * written to a file by FileCache, then saved in BookDatabase with a progress update. The outcome
 * goes to the given handler as message 512 for done or 409 for failure, with the book id as arg1.
 * The GlobalDATA running flag for the book, set at the start, is checked after each chapter; once
 * it is cleared, the walk stops without sending a message.
 */
package com.privatra;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.MessageEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.ContentDecoder;
import com.privatra.util.FileCache;
import com.privatra.util.WebServiceClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;

class ChapterDownloadTask implements Runnable {

    private final int bookId;
    private final GlobalDATA globalData;
    private final Context context;
    private final Handler handler;

    ChapterDownloadTask(int bookid, GlobalDATA data, Context context, Handler handler)
    {
        this.bookId = bookid;
        this.globalData = data;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run()
    {
        BookEntity bookEntity = ShowBookActivity.fetchBook(bookId);

        // A missing book or a zero chapter count ends as failed (409).
        if (bookEntity != null && bookEntity.ChapterCount != 0) {
            final String chapterFileDir;
            int chapterId;

            // The loop below re-reads this flag after each chapter, so clearing it from elsewhere
            // stops the download at the next chapter boundary.
            globalData.setDownloadRunning(bookId, true);
            BookDatabase db = BookDatabase.getInstance(context);
            // save the book record with progress 0.1
            db.saveBook(bookId, bookEntity.Name, 0, 0, "", bookEntity.getImgUrl(), 0.1f, new Date());
            // clear chapter records
            db.resetChapters(bookId);
            // update progress
            db.updateDownloadProgress(bookId, bookEntity.ChapterCount, 0, bookEntity.Name);

            ChapterEntity chapterEntity = db.getFirstChapter(bookId);
            List<ChapterEntity> chapterList = db.getChapters(bookId);
            // When the stored first chapter is the book's first, it is used; otherwise the chapter
            // list is fetched online and its first entry starts the walk.
            if(chapterEntity != null && "firstpage".equalsIgnoreCase(chapterEntity.PreviousChapterId)){

            } else {
                final String path1 = "http://android.privatra.com/downloadchapterlist.php?bid={bid}";
                String requestString1 = path1.replace("{bid}", Integer.toString(bookId));
                List<ChapterEntity> tmplist = WebServiceClient.getChapterList(requestString1, null);
                chapterEntity = tmplist == null || tmplist.isEmpty() ? null
                        : ShowContent.getChapterEntityOnline(bookId, tmplist.get(0).Chapter_ID, true, null);
            }

            if (chapterEntity == null) {
                Message msg = handler.obtainMessage(409, bookId, 0);
                handler.sendMessage(msg);
                return;
            }

            // Files land at book/<bookId>/<chapterId>.sht under the cache; book 12, chapter 345
            // gives book/12/345.sht.
            chapterFileDir = "book" + "/" + bookId;
            FileCache fileCache = new FileCache();

            chapterId = chapterEntity.ID;
            // Position is 1-based along the walk and is written as progress after each saved
            // chapter: after the third chapter, progress reads 3 of ChapterCount.
            int chapterPosition = 1;
            MessageEntity infoMsg = new MessageEntity();
            try {
            while (true) {
                // A chapter already in the stored list is not fetched again; its record only
                // supplies the next id while the position advances.
                if(ShowBookActivity.containsChapter(chapterList, chapterId)){
                    chapterEntity = db.getChapter(chapterId);
                    if("lastpage".equalsIgnoreCase(chapterEntity.NextChapterId)){
                        db.updateDownloadProgress(bookId, bookEntity.ChapterCount, bookEntity.ChapterCount, bookEntity.Name);
                        Message msg = handler.obtainMessage(512, bookId, 0);
                        handler.sendMessage(msg);
                        break;
                    } else {
                        chapterId = Integer.parseInt(chapterEntity.NextChapterId);
                        chapterPosition++;
                        if (globalData.isDownloadRunning(bookId))
                            continue;

                        break;
                    }
                }
                // A fresh MessageEntity is made for each fetch, so a message left over from an
                // earlier chapter cannot decide this chapter's outcome.
                infoMsg = new MessageEntity();
                chapterEntity = ShowContent.getChapterEntityOnline(bookId, chapterId, true, infoMsg);
                if (chapterEntity == null) {
                    // These three service messages end the walk as finished rather than failed:
                    // progress is set to full and 512 is sent, keeping the chapters saved so far.
                    // Any other null result is reported as 409.
                    if (WebServiceClient.chapterNotFreeMessage.equalsIgnoreCase(infoMsg.message) ||
                            WebServiceClient.insufficientBalanceMessage.equalsIgnoreCase(infoMsg.message) ||
                            WebServiceClient.needLoginMessage.equalsIgnoreCase(infoMsg.message)) {
                        db.updateDownloadProgress(bookId, bookEntity.ChapterCount, bookEntity.ChapterCount, bookEntity.Name);
                        Message msg = handler.obtainMessage(512, bookId, 0);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage(409, bookId, 0);
                        handler.sendMessage(msg);
                    }

                    return;
                }

                String chaptFileName = chapterEntity.ID + ".sht";
                File contentFile;
                // Empty content still yields a file, holding a placeholder notice encoded by toSht
                // with the key bookId followed by the chapter id as text; book 12, chapter 345
                // gives the key "12345".
                if (chapterEntity.Content == null || chapterEntity.Content.length() == 0) {
                    String tmpString = "章节丢失，请在意见反馈处提交";
                    InputStream tmpStream = new ByteArrayInputStream(ContentDecoder.toSht(Html.fromHtml(tmpString).toString(), bookId + "" + chapterEntity.ID));
                    contentFile = fileCache.writeStreamToFile(chapterFileDir, chaptFileName, tmpStream);
                }
                else {
                    InputStream inputStream;
                    try {
                        byte[] tbytes = ContentDecoder.decode(chapterEntity.Content);
                        inputStream = new ByteArrayInputStream(tbytes);
                    } catch (UnsupportedEncodingException e) {
                        Message msg = handler.obtainMessage(409, bookId, 0);
                        handler.sendMessage(msg);
                        return;
                    }
                    contentFile = fileCache.writeStreamToFile(chapterFileDir, chaptFileName, inputStream);
                }
                // A null file from FileCache counts as a write failure and ends the task with 409.
                if (contentFile == null) {
                    Message msg = handler.obtainMessage(409, bookId, 0);
                    handler.sendMessage(msg);
                    return;
                }
                // The record is saved only after its file is written, so no chapter record is
                // stored here without its file.
                db.saveChapter(chapterEntity);
                db.updateDownloadProgress(bookId, bookEntity.ChapterCount, chapterPosition, bookEntity.Name);
                chapterPosition++;

                // On the last chapter, progress is forced to ChapterCount even when the position
                // fell short, for example 98 chapters walked for a count of 100.
                if ("lastpage".equalsIgnoreCase(chapterEntity.NextChapterId)) {
                    db.updateDownloadProgress(bookId, bookEntity.ChapterCount, bookEntity.ChapterCount, bookEntity.Name);
                    Message msg;
                    msg = handler.obtainMessage(512, bookId, 0);
                    handler.sendMessage(msg);
                    break;
                }
                chapterId = Integer.parseInt(chapterEntity.NextChapterId);
                if (globalData.isDownloadRunning(bookId))
                    continue;

                break;
            }
            } catch (NumberFormatException e) {
                // A next chapter id that is neither a number nor "lastpage" ends as failed.
                handler.sendMessage(handler.obtainMessage(409, bookId, 0));
            }
        } else {
            handler.sendMessage(handler.obtainMessage(409, bookId, 0));
        }
    }
}
