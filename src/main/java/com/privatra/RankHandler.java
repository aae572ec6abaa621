/*
 * Applies GetRank results to the rank screen on the UI thread. Message 0 replaces the list with a
 * fresh adapter, or shows the failure view when the result is null or empty. Message 1 appends a
 * page to the existing adapter and updates the load-more footer. Both read fetchedList, which
 * RankFetchTask sets before sending.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RankHandler extends Handler {
    final RankActivity activity;
    private final View footerView;

    RankHandler(RankActivity rankactivity, View footerView) {
    	this.activity = rankactivity;
        this.footerView=footerView;
    }

    public void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			if ((this.activity.fetchedList == null) || (this.activity.fetchedList.size() == 0)) {
				this.activity.showLoadFailed(); 
				return;
			}
			// Clearing and refilling keeps the same rankList object that RankItemClickListener
			// indexes by position.
			this.activity.rankList.clear();
			this.activity.rankList.addAll(this.activity.fetchedList);
			this.activity.adapter = new BookListAdapter(this.activity.context, this.activity.rankList);
			this.activity.bookList.setAdapter(this.activity.adapter);
			this.activity.bookList.setVisibility(View.VISIBLE);
			this.activity.progressLayout.setVisibility(View.GONE); 
			// a new list (another tab) can again load more
			if (this.activity.footerText != null) {
				this.activity.footerText.setText("显示更多");
				footerView.setOnClickListener(new RankLoadMoreClickListener(this.activity, footerView));
			}
			return;
		// Case 1 appends a page. A null result shows failure and leaves the footer as it is; an
		// empty page is the end of the list.
		case 1:
			if (this.activity.fetchedList == null) {
				this.activity.showLoadFailed();
				return;
			}
			this.activity.rankList.addAll(activity.fetchedList);
			// Needs the adapter built by case 0; an append arriving before any first load has no
			// adapter to update.
			this.activity.adapter.setList(this.activity.rankList);
			this.activity.footerProgressBar.setVisibility(View.GONE);
			// Loading stops at the last page, for example pageIndex 5 of pageCount 5, or when a
			// page comes back empty. Dropping the click listener then prevents further requests.
			if (this.activity.pageIndex == this.activity.pageCount || this.activity.fetchedList.size() == 0) {
				this.activity.footerText.setText("暂无更多数据");
				footerView.setOnClickListener(null);
			} else {
				this.activity.footerText.setText("显示更多");
			}
			this.activity.adapter.notifyDataSetChanged();
			return;
		}
	}
}
