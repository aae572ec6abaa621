// Stand-in for the analytics SDK's agent behind com.umeng.analytics.MobclickAgent (obfuscated
// internals), which can't be had: it records page sessions and events in the app's own store
// (com.umeng.a.e) and sends nothing outside.
package com.umeng.a;

import android.content.Context;

import com.umeng.a.a.d;
import com.umeng.a.a.h;
import com.umeng.a.a.m;

public class c {
	private final e store = new e();
	private Context appContext;
	private String page;
	private long resumedAt;

	/** onPause: ends the page session and keeps the records. */
	public synchronized void a(Context context) {
		if (context == null) {
			com.umeng.common.a_2.b("MobclickAgent", "unexpected null context in onPause");
			return;
		}
		if (page != null) {
			store.a(new m(page, resumedAt, System.currentTimeMillis() - resumedAt));
			page = null;
		}
		store.a(context);
	}

	/** An event or error report. */
	public synchronized void a(Context context, String event) {
		Context ctx = context != null ? context : appContext;
		store.a(new d(event, System.currentTimeMillis()));
		if (ctx != null) {
			store.a(ctx);
		}
	}

	/** onResume: starts a page session. */
	public synchronized void b(Context context) {
		appContext = context.getApplicationContext();
		page = context.getClass().getName();
		resumedAt = System.currentTimeMillis();
		store.a(new h(page, resumedAt));
	}
}
