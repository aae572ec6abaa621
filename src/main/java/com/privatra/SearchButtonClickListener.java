/*
 * Search button handler: it swaps the results list for the progress bar and asks SearchActivity to
 * load page 0.
 */
package com.privatra;

import android.view.View;

class SearchButtonClickListener implements View.OnClickListener {
    final SearchActivity activity;

    SearchButtonClickListener(SearchActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the progress view and hides the results before reloading page 0.
     */
    public void onClick(View v) {
        activity.progressBar.setVisibility(View.VISIBLE);
        activity.booklist.setVisibility(View.GONE);
        activity.loadPage(0);
    }
}
