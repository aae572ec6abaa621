/*
 * Orders File objects by name using String.compareTo, so ordering is case-sensitive and uppercase
 * names sort before lowercase ones; the raw Comparator casts both arguments to File.
 */
package com.privatra;

import java.io.File;
import java.util.Comparator;

class FileNameComparator implements Comparator {

	final FileList fileList;

	FileNameComparator(final FileList fileList) {
		this.fileList = fileList;
	}

	public int compareFiles(final File f1, final File f2) {
		return f1.getName().compareTo(f2.getName());
	}

	public int compare(final Object arg0, final Object arg1) {
		return compareFiles((File) arg0, (File) arg1);
	}
}
