/*
 * Scans the source directory for the chosen extensions and minimum size in KB on a worker thread,
 * then posts message 257 to the file list's handler; with no extension chosen the scan is skipped
 * but the message is still sent.
 */
package com.privatra;

import java.io.File;
import java.util.List;

class ScanRunnable implements Runnable {

	final ScanConfirmListener owner;

	ScanRunnable(final ScanConfirmListener owner,
			final List<String> extensions, final File srcDir,
			final int minSizeKb) {
		this.owner = owner;
		this.extensions = extensions;
		this.dir = srcDir;
		this.minSizeKb = minSizeKb;
	}

	private final List<String> extensions;
	private final File dir;
	private final int minSizeKb;

	public void run() {
		if (extensions != null && extensions.size() > 0) {
			owner.owner.fileList.collectFiles(dir, minSizeKb,
					extensions);
		}
		owner.owner.fileList.handler
				.sendEmptyMessage(257);
	}
}
