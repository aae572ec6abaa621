/*
 * Holds a book's chapters in a public, mutable list that parsers fill directly.
 */
package com.privatra.parser.xml;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapters of a book in reading order.
 */
public class BookContent
{
	public List<BookChapter> chapterList = new ArrayList<BookChapter>();

	/**
	 * Returns the text of chapter index, or null when there is no such chapter.
	 */
	public StringBuilder getChapterText(int index)
	{
		if (index < 0 || index >= chapterList.size())
		{
			return null;
		}
		return chapterList.get(index).text;
	}
}
