/*
 * Turns the search results held on SearchActivity into list updates. Code 0 shows the first page
 * after a search and makes the footer a load-more button when results exceed one page; code 1,
 * sent by that footer, shows every result up to the current page and disables the footer on the
 * last page; code 2 shows the offline bar when the search gave no list. It relies on SearchTask
 * having set rankList, resultCount and pageCount first.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privatra52416.R;

class SearchHandler extends Handler {
    final SearchActivity activity;

    SearchHandler(SearchActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(final Message msg) {
        switch (msg.what) {
        case 0:
            // 首次显示搜索结果
            activity.pageNumber = 1;
            activity.searchResults.clear();
            // With more results than one page, only the first pageSize entries are shown: 25
            // results at 10 per page show indexes 0 to 10.
            if (activity.rankList.size() > activity.pageSize) {
                // 点击底部加载更多
                activity.footerView.setOnClickListener(
                                new LoadMoreClickListener(this));
                activity.searchResults.addAll(activity.rankList.subList(
                            (activity.pageNumber - 1) * activity.pageSize,
                            activity.pageSize * activity.pageNumber));
                activity.footerView.setVisibility(View.VISIBLE);
            } else {
                activity.searchResults.addAll(activity.rankList);
                activity.footerView.setVisibility(View.GONE);
            }
            // The header reports the full result count, not just the page shown.
            TextView headerText = (TextView) activity.headerView
                .findViewById(R.id.listview_header_text);
            headerText.setText("搜索 "
                        + activity.searchWord.getText().toString().trim()
                        + " 共找到 " + activity.rankList.size() + " 条结果");
            // A new adapter is built per search; case 1 reuses it through setList, so case 0 must
            // run before case 1.
            activity.resultAdapter = new BookListAdapter(
                activity.context, activity.searchResults, false);
            activity.booklist.setAdapter(activity.resultAdapter);
            activity.booklist.setVisibility(View.VISIBLE);
            activity.progressBar.setVisibility(View.GONE);
            break;
        case 1:// 列表
            // Shows everything up to the current page, not just the new page. 25 results on page 3
            // clamp 30 to 25.
            int endIndex = activity.pageSize * activity.pageNumber;
            if (endIndex > activity.resultCount) {
                endIndex = activity.resultCount;
            }
            activity.searchResults.clear();
            activity.searchResults.addAll(activity.rankList.subList(0, endIndex));
            activity.resultAdapter.setList(activity.searchResults);
            // loadingBar and statusText are the views LoadMoreClickListener stored before sending
            // 1.
            activity.loadingBar.setVisibility(View.GONE);
            // pageCount is set by SearchTask. On the last page, the footer stops loading more.
            if (activity.pageNumber == activity.pageCount) {
                activity.statusText.setText("暂无更多数据");
                // Removing the listener stops further clicks from sending 1 past the last page.
                activity.footerView.setOnClickListener(null);
            } else {
                activity.statusText.setText("显示更多");
            }
            activity.resultAdapter.notifyDataSetChanged();
            break;
        case 2:
            // The views change only while rankList is null.
            if (activity.rankList == null) {
                activity.booklist.setVisibility(View.GONE);
                activity.progressBar.setVisibility(View.GONE);
                activity.offnetBar.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }
}
