/*
 * Retry handler that reruns the search from page 0 and leaves the progress bar and the list's
 * visibility as they are.
 */
package com.privatra;

import android.view.View;

class SearchRetryClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchRetryClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Each search runs loadPage(0), the same call used by suggestion taps and the search button.
     */
    public void onClick(View v) {
        // 查询图书
        activity.loadPage(0);
    }
}
