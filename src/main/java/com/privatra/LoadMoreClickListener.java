/*
 * Advances the search list by one page when the footer is clicked: it bumps pageNumber, shows the
 * footer's progress bar and loading text, and sends 1 so the activity's handler redraws the list
 * up to the new page.
 */
package com.privatra;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra52416.R;

class LoadMoreClickListener implements View.OnClickListener {
    final SearchHandler handler;

    LoadMoreClickListener(SearchHandler handler) {
        this.handler = handler;
    }

    public void onClick(View v) {
        // 点击底部显示更多加载更多
        // 第几页
        handler.activity.pageNumber++;
        // The footer views are stored on the activity here because SearchHandler's case 1 later
        // uses loadingBar and statusText.
        handler.activity.loadingBar = 
            (ProgressBar) handler.activity.footerView
                .findViewById(R.id.listview_footer_progessbar);
        handler.activity.statusText = (TextView) handler.activity.footerView
            .findViewById(R.id.listview_footer_text);
        handler.activity.loadingBar.setVisibility(View.VISIBLE);
        handler.activity.statusText.setText("正在加载...");
        handler.activity.handler.sendEmptyMessage(1);
    }
}
