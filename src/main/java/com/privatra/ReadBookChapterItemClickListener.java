/*
 * Acts both as the item listener of ReadBookActivity's chapter list and as the callback of the
 * Handler that receives VipChapterTask's result, so one object covers the tap and its outcome. A
 * free chapter goes straight to openReader. A VIP chapter is fetched on a new thread, and the
 * result returns here on the main looper. handleMessage saves a fetched chapter before opening it,
 * or routes the failure message to the order or login page.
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
import com.privatra.util.WebDialogLauncher;
import com.privatra.util.WebServiceClient;

/**
 * Opens the tapped chapter from the paged chapter list. VIP chapters are fetched online
 * (VipChapterTask) and saved before the reader starts.
 */
class ReadBookChapterItemClickListener implements AdapterView.OnItemClickListener, Handler.Callback {
    final ReadBookActivity activity;

    ReadBookChapterItemClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
        // currentPage counts from 1, so page 1 adds no offset. Any IsVipChapter above 0 sends the
        // tap down the VIP path.
        int chapterId = 0;
        // The list shows one page at a time, so the position is offset into the full list. With
        // pageSize 20 on page 3, position 4 maps to index 44.
        int chapterIndex = position +
            activity.pageSize * (activity.currentPage - 1);
        // 章节 id
        chapterId = activity.chapters.get(chapterIndex).Chapter_ID;
        /*
        *  判断章节是不是收费章节
        */
        if (activity.chapters.get(chapterIndex).IsVipChapter > 0) {
            // Fetched off the UI thread; handleMessage acts on the result.
            new Thread(new VipChapterTask(activity.bookId, chapterId,
                new Handler(Looper.getMainLooper(), this))).start();
            // The Handler is bound to the main looper with this object as its callback, so
            // handleMessage runs on the UI thread and can start activities.
            return;
        }
        openReader(chapterId);
    }

    public boolean handleMessage(Message m) {
        // m.obj is the task itself, which carries chapterId, chapter and message back from the
        // thread.
        VipChapterTask task = (VipChapterTask) m.obj;
        // 获取失败：根据返回消息打开订阅或登录页面
        if (task.chapter == null) {
            // Either of the two payment messages opens the order page. All comparisons ignore
            // case.
            if(WebServiceClient.chapterNotFreeMessage.equalsIgnoreCase(
                task.message.message)
                || WebServiceClient.insufficientBalanceMessage
                    .equalsIgnoreCase(task.message.message)){
                // The chapter id, not the list index, is stored here and passed to the order
                // page.
                activity.chapterIndex = task.chapterId;
                WebDialogLauncher.openOrderPage(activity.context,
                    activity.bookId, activity.chapterIndex);
            } else if(WebServiceClient.needLoginMessage
                .equalsIgnoreCase(task.message.message)) {
                WebDialogLauncher.openLoginPage(activity.context);
            }
            // When the VIP fetch fails, the reader is never started, whatever the message was.
        } else {
            // 保存 chapter
            BookDatabase mBookDatabase =
                BookDatabase.getInstance(activity.context);
            // The writable database is opened and handed to waitForDatabase before saveChapter
            // writes the chapter.
            activity.waitForDatabase(
                mBookDatabase.getWritableDatabase());
            mBookDatabase.saveChapter(task.chapter);
            // openReader runs only after saveChapter returns, so the chapter is written before
            // ShowContent starts.
            openReader(task.chapterId);
        }
        return true;
    }

    void openReader(int chapterId) {
        // Free chapters and successfully saved VIP chapters both reach here. continueread is
        // always false from this list.
        Intent intent = new Intent(activity.context, ShowContent.class);
        Bundle bundle = new Bundle();
        // The book id is read from the activity when the reader opens, not taken from the task.
        bundle.putInt("bookid", activity.bookId);
        bundle.putInt("chapterid", chapterId);
        bundle.putBoolean("continueread", false);
        intent.putExtras(bundle);
        activity.startActivity(intent);

    }
}
