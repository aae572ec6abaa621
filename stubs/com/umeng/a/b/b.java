// Stand-in for the analytics SDK's crash hook (obfuscated): reports an uncaught exception to the
// agent as an error event, then hands it on to the handler that was there before.
package com.umeng.a.b;

import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;

public class b implements Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler previous;

	/** Installs the hook for the agent (the agent is reached through MobclickAgent). */
	public void a(Object agent) {
		if (previous == null && Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter text = new StringWriter();
		ex.printStackTrace(new PrintWriter(text));
		try {
			MobclickAgent.onEvent(null, text.toString());
		} catch (RuntimeException ignored) {
			// reporting must not hide the crash
		}
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
