/*
 * Shows the crash toast on a fresh thread by preparing a Looper, showing the message with the
 * handler's context, then looping.
 */
package com.privatra.crash;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread
		extends Thread
{
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashHandler)
	{
		this.crashHandler = crashHandler;
	}

	public void run()
	{
		Looper.prepare();
		Toast.makeText(crashHandler.context, "很抱歉，程序出现异常，正在恢复中...",
				Toast.LENGTH_LONG).show();
		Looper.loop();
	}
}
