/*
 * Holds one parsed UMD book. ChapterListParser fills it; the offsets and content are
 * package-private, so other code reads chapters only through getChapterText.
 */
package com.privatra.parser.umd;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * A UMD text book as ChapterListParser reads it: title, author, cover image, chapter titles, and
 * the uncompressed content (UTF-16LE) with the byte offset where each chapter starts.
 */
public class UmdBook
{
	public String title;
	public String author;
	/** Empty when the book has no cover. */
	public byte[] coverData = new byte[0];
	public List<String> chapterNames = new ArrayList<String>();
	/**
	 * Byte offsets into content, one per chapter, in chapter order.
	 */
	int[] chapterOffsets = new int[0];
	byte[] content = new byte[0];

	/**
	 * Returns the text of chapter index, paragraphs separated by '\n', or null when there is no
	 * such chapter.
	 */
	public String getChapterText(int index)
	{
		if (index < 0 || index >= chapterOffsets.length)
		{
			return null;
		}
		// Offsets past the content are clamped, so a bad offset gives an empty chapter instead of
		// an exception.
		int begin = Math.min(chapterOffsets[index], content.length);
		int end = index + 1 < chapterOffsets.length ? chapterOffsets[index + 1] : content.length;
		// If the next offset is below this one, end is raised to begin and the chapter is empty.
		end = Math.max(begin, Math.min(end, content.length));
		try
		{
			// U+2029 is the UMD paragraph separator.
			return new String(content, begin, (end - begin) & ~1, "UTF-16LE").replace('\u2029', '\n');
		} catch (UnsupportedEncodingException e)
		{
			return null;
		}
	}
}
