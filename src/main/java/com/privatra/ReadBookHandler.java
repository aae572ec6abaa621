/*
 * Turns the loader's result codes into UI changes on ReadBookActivity. Code 256 loads bookmarks
 * for a positive book id, builds a BookContentAdapter over the current page's chapters, updates
 * the page indicator and swaps the progress bar for the book view; code 257 shows the offline bar
 * only while no chapter list exists.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privatra.sqlite.BookDatabase;

class ReadBookHandler extends Handler {
    final ReadBookActivity activity;

    ReadBookHandler(ReadBookActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 256:
            // Ids of 0 or less skip the bookmark query, leaving bookMarks as it was.
            if (activity.bookId > 0) {
                BookDatabase bookDatabase =
                    BookDatabase.getInstance(activity.context);
                activity.bookMarks = bookDatabase.getBookMarksByChapter(activity.bookId, 0);
            }
            activity.adapter = new BookContentAdapter(
                activity.context, activity.pageChapters, activity.bookMarks, -1);
            activity.contentList.setAdapter(activity.adapter);
            activity.contentList.setAdapter(activity.adapter);
            activity.updatePageIndicator();
            activity.bookBox.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            break;
        case 257:
            // If a chapter list exists from an earlier load, 257 leaves the views as they are.
            if (activity.chapters == null) {
                activity.bookBox.setVisibility(View.GONE);
                activity.offnetBar.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.GONE);
            }
            break;
        default:
            break;
        }
    }
}
