/*
 * Fetches hot rankings through the GetHot SOAP call on a worker thread, passing the activity's hot
 * type, page size and page index, then stores the result in loadedList and signals the activity's
 * handler with the message code given at construction.
 */
package com.privatra;

import com.privatra.util.WebServiceClient;

import java.lang.reflect.Type;

class HotLoadRunnable implements Runnable {

	final HotActivity activity;

	HotLoadRunnable(final HotActivity activity, final int messageWhat) {
		this.activity = activity;
		this.messageWhat = messageWhat;
	}

	private final int messageWhat;

	public void run() {
		final Type type = new HotTypeToken().getType();
		activity.loadedList = WebServiceClient
				.invokeSoap(
						"GetHot",
						type,
						new String[] { "type",
								"pagesize", "pageindex" }, new Object[] {
								activity.hotType, activity.pageSize,
								activity.pageIndex });
		activity.handler.sendEmptyMessage(messageWhat);
	}
}
