/*
 * Loads a UMD file into chapters for paging. openFile parses the whole file, copies every
 * chapter's text into bookContent, then makes the chapter at bookmarkState the current text; text
 * and textLength are what the inherited pager pages through.
 */
package com.privatra.bookpage;

import android.content.Context;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.parser.umd.ChapterListParser;
import com.privatra.parser.umd.UmdBook;
import com.privatra.parser.xml.BookChapter;
import com.privatra.parser.xml.BookContent;

import java.io.IOException;

/**
 * Pages a UMD book one chapter at a time, like TextBookPager: bookmarkState is the chapter index
 * and offsets are char indexes into the current chapter.
 */
public class UmdPageFactory extends TextBookPager
{

	public UmdPageFactory(Context context, int w, int h, ReadSettingEntity settings, int headerHeight)
	{
		super(context, w, h, settings, headerHeight);
	}

	@Override
	public void openFile(String fullFilePath) throws IOException
	{
		ChapterListParser parser = new ChapterListParser();
		// The parser reports failure by leaving book null, not by throwing, so the check below is
		// the only sign of an unreadable file.
		parser.parse(fullFilePath);
		UmdBook book = parser.book;
		if (book == null)
		{
			throw new IOException("文件打开错误");
		}
		bookContent = new BookContent();
		// getCount equals the number of chapter offsets, because the parser pads or trims the
		// names to match, so getChapterText(i) has a chapter for every i here.
		for (int i = 0; i < parser.getCount(); i++)
		{
			bookContent.chapterList.add(new BookChapter(book.chapterNames.get(i),
					new StringBuilder(book.getChapterText(i))));
		}
		// A bookmarkState outside the chapter range gives null, and the open fails.
		this.text = bookContent.getChapterText(bookmarkState);
		if (this.text == null)
		{
			throw new IOException("文件打开错误");
		}
		// textLength is the index of the last char, not the count: a 100-char chapter gives 99,
		// and an empty one gives 0.
		this.textLength = Math.max(0, text.length() - 1);
	}
}
