/*
 * Static front that forwards pause, event and resume calls to one shared c instance; a resume with
 * a null context only logs.
 */
package com.umeng.analytics;

import android.content.Context;

import com.umeng.a.b.b;
import com.umeng.a.c;

public class MobclickAgent {
	private static final c a = new c();

	public static void onPause(Context context) {
		a.a(context);
	}

	public static void onEvent(Context context, String event) {
		a.a(context, event);
	}

	public static void onResume(Context context) {
		if (context == null)
			com.umeng.common.a_2.b("MobclickAgent",
					"unexpected null context in onResume");
		else
			a.b(context);
	}

	private static final b b = new b();

	static {
		// Runs after both fields are set, since static initialization follows text order.
		b.a(a);
	}
}
