package com.privatra;

import android.os.Looper;

class DownloadLooperThread implements Runnable {

    final ShowBookActivity activity;

    DownloadLooperThread(ShowBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Prepares a looper so this thread can own handlers; loop() then keeps the thread running.
        Looper.prepare();
        activity.loadBook(activity.bookId);
        // Sent after loadBook, so message 0 sees the loaded book, or null.
        activity.handler.sendEmptyMessage(0);
        Looper.loop();
    }
}
