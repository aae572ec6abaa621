/*
 * Accepts readable directories and files whose lower-cased name ends in .txt, .umd or .epub, so a
 * folder listing shows only folders and supported books.
 */
package com.privatra;

import java.io.File;
import java.io.FileFilter;

class BookFileFilter implements FileFilter {

	final FileList fileList;

	BookFileFilter(final FileList fileList) {
		this.fileList = fileList;
	}

	public boolean accept(final File pathname) {

		if (pathname.isDirectory() && pathname.canRead()) {
			return true;
		} else {
			final String fileName = pathname.getName().toLowerCase();
			if (fileName.endsWith(".txt") || fileName.endsWith(".umd")
					|| fileName.endsWith(".epub")) {
				return true;
			} else {
				return false;
			}
		}
	}
}
