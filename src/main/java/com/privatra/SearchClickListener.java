package com.privatra;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Each search runs loadPage(0), the same call used by suggestion taps and the back button.
     */
    public void onClick(View v) {
        // 查询图书
        activity.loadPage(0);
    }
}
