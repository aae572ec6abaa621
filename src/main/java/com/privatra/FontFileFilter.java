/*
 * Filters a directory listing for Setting_FontType down to regular files whose names end in a font
 * extension.
 */
package com.privatra;

import java.io.File;
import java.io.FileFilter;

class FontFileFilter implements FileFilter {

	final Setting_FontType fontType;

	FontFileFilter(final Setting_FontType fontType) {
		this.fontType = fontType;
	}

	/**
	 * Keeps font files (.ttf, .otf, .ttc in any letter case) that Typeface.createFromFile can load.
	 */
	public boolean accept(final File pathname) {
		if (!pathname.isFile()) {
			return false;
		}
		// The name is lower-cased first, so one check matches FONT.TTF and font.ttf alike.
		final String fileName = pathname.getName().toLowerCase();
		return fileName.endsWith(".ttf") || fileName.endsWith(".otf")
				|| fileName.endsWith(".ttc");
	}
}
