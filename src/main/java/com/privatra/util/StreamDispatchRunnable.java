package com.privatra.util;

import java.io.InputStream;

class StreamDispatchRunnable implements Runnable {
	private final String name;
	private final FileCache callback;
	private final InputStream is;

	StreamDispatchRunnable(String name, FileCache callback, InputStream is) {
		this.name = name;
		this.callback = callback;
		this.is = is;
	}

	@Override
	public void run() {
		HongLog.logDebug("" + name);
		callback.saveStream(name, is);
	}
}
