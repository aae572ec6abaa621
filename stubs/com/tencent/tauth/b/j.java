// Stand-in for the QQ SDK's message helper (TDebug, obfuscated): shows a message as a toast.
package com.tencent.tauth.b;

import android.content.Context;
import android.widget.Toast;

public class j {
	public static void a(String message, Context context) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
}
