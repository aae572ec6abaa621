/*
 * Opens WebDialogActivity with a "loadurl" extra that the activity loads. The login page uses a
 * fixed address. The order page fills its book and chapter ids into a template and then passes the
 * result through UrlBuilder.buildUrl.
 */
package com.privatra.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.privatra.WebDialogActivity;
import com.privatra.net.UrlBuilder;

public class WebDialogLauncher {
	public static void openLoginPage(Context context) {
		Intent webIntent = new Intent();
		webIntent.setClass(context, WebDialogActivity.class);
		Bundle loginBundle = new Bundle();
		loginBundle.putString("loadurl", "https://m.reader.example/login.php");
		webIntent.putExtras(loginBundle);
		context.startActivity(webIntent);
	}

	public static void openOrderPage(Context context, int siteBookId, int siteChapterId) {
		Intent orderIntent = new Intent();
		orderIntent.setClass(context, WebDialogActivity.class);
		Bundle orderBundle = new Bundle();
		String urlTemplate = "http://m.reader.example/order.php?action=orderform&bid={bid}&chpid={cid}";
		// Plain text substitution; for example, ids 12 and 345 produce bid=12&chpid=345 in the
		// query.
		urlTemplate = urlTemplate.replace("{bid}", Integer.toString(siteBookId));
		urlTemplate = urlTemplate.replace("{cid}", Integer.toString(siteChapterId));
		UrlBuilder urlBuilder = new UrlBuilder(context);
		// Only the order URL goes through buildUrl; the login URL is passed unchanged.
		orderBundle.putString("loadurl", urlBuilder.buildUrl(urlTemplate));
		orderIntent.putExtras(orderBundle);
		context.startActivity(orderIntent);
	}
}
