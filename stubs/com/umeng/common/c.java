// Stand-in for the analytics SDK's helper that names the app's record store (obfuscated).
package com.umeng.common;

import android.content.Context;

public class c {
	public static String a(Context context) {
		return "mobclick_agent_cached_" + context.getPackageName();
	}
}
