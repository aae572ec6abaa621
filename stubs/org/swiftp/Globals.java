// Stand-in for the FTP server module's globals (SwiFTP's Globals): the app context its service and
// static checks use.
package org.swiftp;

import android.content.Context;

public class Globals {
	private static Context context;

	/** setContext */
	public static void a(Context c) {
		context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
	}

	static Context getContext() {
		if (context == null) {
			throw new NullPointerException("Global context is null");
		}
		return context;
	}
}
