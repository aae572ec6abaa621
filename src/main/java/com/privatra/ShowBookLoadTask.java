/*
 * Background loader for ShowBookActivity. It loads the book whose id is in activity.bookId, then
 * signals the activity's handler.
 */
package com.privatra;

class ShowBookLoadTask implements Runnable {

    final ShowBookActivity activity;

    ShowBookLoadTask(ShowBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.loadBook(activity.bookId);
        // Sent after loadBook, so message 0 sees the loaded book, or null.
        activity.handler.sendEmptyMessage(0);
    }
}
