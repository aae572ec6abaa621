/*
 * Retry tap handler that calls loadRank(0), so RankHandler replaces the list with the current rank
 * type and page.
 */
package com.privatra;

import android.view.View;

class RankRetryClickListener implements View.OnClickListener {
     final RankActivity activity;

     RankRetryClickListener(RankActivity  rankactivity) {
        this.activity = rankactivity;
    }

    public void onClick(View v) {
        this.activity.loadRank(0);
    }
}
