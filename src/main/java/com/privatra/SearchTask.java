package com.privatra;

import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;

/**
 * Runs the keyword search off the UI thread and stores results and page counts. It then sends
 * messageWhat as the handler message.
 */
class SearchTask implements Runnable {
    final SearchActivity activity;
    private final int messageWhat;
    
    SearchTask(SearchActivity activity, int messageWhat) {
        this.activity = activity;
        this.messageWhat = messageWhat;
    }

    public void run() {
        Type type = new SearchResultType().getType();
        activity.rankList = WebServiceClient
            .invokeSoap("GetSearch", type,
                new String[] { "keyword" },
                new Object[] { activity.searchWord.getText().toString().trim() });
        // A null result sends 2, which shows the offline view.
        if (activity.rankList == null) {
            activity.handler.sendEmptyMessage(2);
        } else {
            // The page count is rounded up: 25 results at 10 per page give 3 pages; 20 give 2.
            activity.resultCount = activity.rankList.size();
            if (activity.resultCount % activity.pageSize > 0) {
                activity.pageCount = activity.resultCount / activity.pageSize + 1;
            } else {
                activity.pageCount = activity.resultCount / activity.pageSize;
            }
            activity.handler.sendEmptyMessage(messageWhat);
        }
    }
}
