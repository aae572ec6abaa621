/*
 * Click handler for the reader's next-page button: it moves activity.currentPage forward by one
 * and calls refreshPage to show it.
 */
package com.privatra;

import android.view.View;
import android.widget.Toast;

class ReadBookNextPageClickListener implements View.OnClickListener {
    // 下一页
    final ReadBookActivity activity;

    ReadBookNextPageClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        // currentPage is 1-based and runs up to pageTotal. On the last page, only a toast is shown
        // and nothing is reloaded.
        if (activity.currentPage < activity.pageTotal) {
            activity.currentPage++;
            // refreshPage runs after the increment, so it draws the new page number.
            activity.refreshPage();
        } else {
            Toast.makeText(
                activity.context, "已经在最后一页", Toast.LENGTH_SHORT).show();
        }
    }
}
