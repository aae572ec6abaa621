/*
 * Worker that calls the GetRank SOAP method with the activity's rank type, page size and page
 * index. It stores the parsed list in fetchedList, then sends messageWhat to the activity's
 * handler.
 */
package com.privatra;

import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;

class RankFetchTask implements Runnable {
    final RankActivity activity;
    private final int messageWhat;

    /**
     * messageWhat is the message code, 0 for first load and 1 for append. The page sent is
     * activity.pageIndex.
     */
    public void run() {
		// RankTypeToken supplies the generic list type used to parse the reply into RankListEntity
		// items.
		Type t = new RankTypeToken().getType();
		this.activity.fetchedList = WebServiceClient.invokeSoap(
						"GetRank", t, new String[] { "type", "pagesize","pageindex" },
						new Object[] { Integer.valueOf(this.activity.rankType),
								Integer.valueOf(this.activity.pageSize),
								Integer.valueOf(this.activity.pageIndex) });
		activity.handler.sendEmptyMessage(messageWhat);
	}

    RankFetchTask(RankActivity rankactivity,int messageWhat) {
    	activity=rankactivity;
    	this.messageWhat=messageWhat;
    }
}
