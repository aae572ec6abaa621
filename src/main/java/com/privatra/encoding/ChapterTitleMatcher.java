/*
 * Decides line by line whether a line of a text file starts a new chapter. init compiles the title
 * pattern and clears the remembered title, and it must run before isNewChapter. Each accepted line
 * becomes the title that the next match is compared with.
 */
package com.privatra.encoding;

import java.util.regex.Pattern;

/**
 * Recognises chapter title lines while a text file is scanned: "第十二章 …", "第3节", "卷一",
 * "Chapter 7", "序章", "楔子" and the like at the start of the trimmed line. The last accepted
 * title is kept, so a title repeated on the next matching line is not counted twice.
 */
public class ChapterTitleMatcher
{
	private Pattern titlePattern;
	private String lastTitle;

	public void init()
	{
		// The pattern is anchored at the start but not at the end, so any text may follow the
		// title, and "Chapter" takes ASCII digits only.
		titlePattern = Pattern.compile("^(第[0-9０-９零〇一二两三四五六七八九十百千万]+[章节回卷集部篇]"
				+ "|卷[0-9０-９零〇一二两三四五六七八九十百千万]+"
				+ "|[Cc][Hh][Aa][Pp][Tt][Ee][Rr]\\s*[0-9]+"
				+ "|序章|序言|楔子|引子|前言|后记|尾声|番外)");
		lastTitle = null;
	}

	public boolean isNewChapter(String line)
	{
		String title = line.trim();
		// A leading full-width space or BOM is not removed by trim().
		while (title.length() > 0 && (title.charAt(0) == '\u3000' || title.charAt(0) == '\uFEFF'))
		{
			title = title.substring(1);
		}
		if (!titlePattern.matcher(title).find())
		{
			return false;
		}
		// Only a repeat of the last accepted line is rejected; the same title after a different
		// accepted title counts again.
		if (title.equals(lastTitle))
		{
			return false;
		}
		lastTitle = title;
		return true;
	}
}
