/*
 * Click handler for the reader's previous-page button: it moves activity.currentPage back by one
 * and redraws with refreshPage.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

class ReadBookPrevPageClickListener implements View.OnClickListener {
    // 上一页
    final ReadBookActivity activity;

    ReadBookPrevPageClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // Pages start at 1, so page 1 only shows a toast. The inequality check relies on
        // currentPage never going below 1.
        if (activity.currentPage != 1) {
            activity.currentPage--;
            // Called only after the decrement, so refreshPage sees the new page number.
            activity.refreshPage();
        } else {
            Toast.makeText(activity.context, "已经在第一页", 
                Toast.LENGTH_SHORT).show();
        }
    }
}
