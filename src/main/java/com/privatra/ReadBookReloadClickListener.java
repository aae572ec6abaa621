/*
 * Retries loading when clicked by calling loadChapter again with the activity's current book id.
 */
package com.privatra;

import android.view.View;

class ReadBookReloadClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    ReadBookReloadClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        /**
         *  重新加载数据
         */
        activity.loadChapter(activity.bookId);
    }
}
