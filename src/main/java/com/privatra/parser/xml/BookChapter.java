/*
 * Pairs a chapter title with its text; the constructor keeps the given builder itself, so later
 * edits to it show in the chapter.
 */
package com.privatra.parser.xml;

/**
 * One chapter of a parsed book: its title and its plain text, one paragraph a line.
 */
public class BookChapter
{
	public String title;
	public StringBuilder text;

	public BookChapter(String title, StringBuilder text)
	{
		this.title = title;
		this.text = text;
	}
}
