/*
 * Used while listing a directory during a smart scan: it recurses into readable subfolders through
 * collectFiles and accepts files whose lower-cased name ends with a chosen extension and whose
 * size exceeds the minimum.
 */
package com.privatra;

import java.io.File;
import java.io.FileFilter;
import java.util.List;

class SizeFileFilter implements FileFilter {

	final FileList fileList;

	SizeFileFilter(final FileList fileList, final int minSizeKb,
			final List<String> extensions) {
		this.fileList = fileList;
		this.minSizeKb = minSizeKb;
		this.extensions = extensions;
	}

	private final int minSizeKb;
	private final List<String> extensions;

	public boolean accept(final File pathname) {

		// readable directories are scanned recursively, never listed themselves
		if (pathname.isDirectory() && pathname.canRead()) {
			fileList.collectFiles(pathname, minSizeKb,
					extensions);
			return false;
		}

		final String fileName = pathname.getName().toLowerCase();

		for (final String extension : extensions) {
			// The bound is strict and in bytes: with minSizeKb 100 a file must exceed 102400
			// bytes, so one of exactly 100 KB is skipped, and minSizeKb 0 admits any non-empty
			// file.
			if (fileName.endsWith(extension) && pathname.length() > minSizeKb * 1024) {
				return true;
			}
		}

		return false;
	}
}
