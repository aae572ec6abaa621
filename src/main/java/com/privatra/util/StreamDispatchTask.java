/*
 * Runnable that logs the name and then saves the stream into the FileCache under that name, so the
 * save can run off the calling thread.
 */
package com.privatra.util;

import java.io.InputStream;

class StreamDispatchTask implements Runnable {
	private final String name;
	private final FileCache fileCache;
	private final InputStream is;

	StreamDispatchTask(String name, FileCache fileCache, InputStream is) {
		this.name = name;
		this.fileCache = fileCache;
		this.is = is;
	}

	@Override
	public void run() {
		HongLog.logDebug("" + name);
		fileCache.saveStream(name, is);
	}
}
