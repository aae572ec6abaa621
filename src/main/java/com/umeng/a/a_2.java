package com.umeng.a;

import android.content.Context;

import com.umeng.a.b.b;

public class a_2 {
	private static final c a = new c();

	public static void a(Context context) {
		a.a(context);
	}

	public static void a(Context context, String event) {
		a.a(context, event);
	}

	public static void b(Context context) {
		if (context == null)
			com.umeng.common.a_2.b("MobclickAgent",
					"unexpected null context in onResume");
		else
			a.b(context);
	}

	private static final b b = new b();

	static {
		b.a(a);
	}
}
