/*
 * Splits the text of one chapter at a time, taken from a book parsed out of an XML file, into
 * screen lines that fit the content width. openFile parses the file and loads the chapter at
 * bookmarkState; nextPage and previousPage then move pageOffset and scanOffset through that text,
 * crossing into the next or previous chapter at an edge and clearing offsetHistory there.
 * layoutForward fills a page from scanOffset, and layoutBackward builds one ending at pageOffset.
 * Both let a page hold extra lines when blank lines are drawn shorter than lineSpacing. The
 * offsets, textLength, lines and the reachedEnd and reachedStart flags are inherited state shared
 * with the base class.
 */
package com.privatra.bookpage;

import android.content.Context;

import com.privatra.parser.xml.BookContent;
import com.privatra.parser.xml.XmlBookParser;
import com.privatra.parser.xml.XmlSource;
import com.privatra.entity.ReadSettingEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.xml.sax.SAXException;

public class TextBookPager
		extends AbstractBookPage
{

	StringBuilder text = null;
	BookContent bookContent;

	public TextBookPager(Context context, int w, int h, ReadSettingEntity settings,
			int headerHeight)
	{
		super(context, w, h, settings, headerHeight);
	}

	@Override
	public String getTitle()
	{
		// The bounds check leaves the chapter title out when no book is loaded or bookmarkState is
		// past the chapter list, so only getChapterName is returned.
		if ((bookContent != null) && (bookmarkState < bookContent.chapterList.size()))
		{
			return getChapterName() + " " + bookContent.chapterList.get(bookmarkState).title;
		}
		return getChapterName();
	}

	/**
	 * Walks back from offset-1 to the previous newline. A newline right before offset stays as
	 * the line's end: "ab\ncd\n" with 6 gives "cd\n".
	 */
	protected String findLineStart(int offset)
	{
		int i = offset - 1;
		for (;;)
		{
			if (i <= 0)
			{
				if (i < 0)
				{
					i = 0;
				}
				return this.text.substring(i, offset);
			}
			// The i != offset - 1 test skips the newline that ends the current line, so the walk
			// stops only at the previous line's newline; i++ then points at the first character
			// after it.
			if ((this.text.charAt(i) == '\n') && (i != offset - 1))
			{
				i++;
				break;
			}
			i--;
		}
		return this.text.substring(i, offset);
	}

	/**
	 * Parses the whole XML file into bookContent and loads the chapter at bookmarkState as the
	 * text being paged.
	 */
	@Override
	public void openFile(String fullFilePath) throws IOException
	{
		XmlSource xmlSource = XmlSource.fromFile(fullFilePath);

		// Names the SAX driver class through the standard org.xml.sax.driver property, which SAX
		// reader factories consult; it is set before the parser is built.
		System.setProperty("org.xml.sax.driver", "org.xmlpull.v1.sax2.Driver");
		XmlBookParser parser = null;
		try
		{
			parser = new XmlBookParser();
		} catch (SAXException e1)
		{
			e1.printStackTrace();
		}
		bookContent = null;
		try
		{
			bookContent = parser.parse(xmlSource);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		this.text = bookContent.getChapterText(bookmarkState);
		// textLength is one less than the text length, so getLineText and layoutForward stop
		// before the last character; a text of length 0 or 1 leaves textLength unchanged.
		if ((this.text != null) && (this.text.length() > 1))
		{
			this.textLength = (text.length() - 1);
		}

	}

	/**
	 * Returns the text from offset up to and including the next newline, or up to textLength if
	 * none: "ab\ncd" with textLength 4 at offset 0 gives "ab\n".
	 */
	protected String getLineText(int offset)
	{
		int i = offset;
		for (;;)
		{
			if (i >= textLength)
			{
				return text.substring(offset, i);
			}
			if (text.charAt(i++) == '\n')
				break;
		}
		return text.substring(offset, i);
	}

	/**
	 * Builds a page of lines from scanOffset and advances scanOffset past the text it used; each
	 * source line loses its ending and leading whitespace, gets indentText at a paragraph start,
	 * and is cut by textPaint.breakText into pieces that fit contentWidth.
	 */
	@Override
	protected Vector<String> layoutForward()
	{
		Vector<String> lines = new Vector<String>();
		int remainHieht = linesPerPage;
		Boolean isSpaceAdd = false;
		int emptyLineCount = 0;
		while (lines.size() < remainHieht)
		{
			if (scanOffset >= textLength)
			{
				return lines;
			}
			String origLineText = getLineText(scanOffset);

			// A line counts as a paragraph start unless it follows a non-newline character and
			// itself starts with non-whitespace, as when it continues a line cut at a page end.
			Boolean isFristChar = true;
			if ((scanOffset > 0) && (text.charAt(scanOffset - 1) != '\n')
					&& (!Character.isWhitespace(origLineText.charAt(0))))
			{
				isFristChar = false;
			}
			// scanOffset moves past the whole source line now; any part that does not fit is given
			// back below.
			scanOffset += origLineText.length();

			String endStr = "";
			if (origLineText.indexOf(" \n") != -1)
			{
				endStr = " \n";
				origLineText = origLineText.replaceAll(" \n", "");
			} else if (origLineText.indexOf("\r\n") != -1)
			{
				endStr = "\r\n";
				origLineText = origLineText.replaceAll("\r\n", "");
			} else if (origLineText.indexOf("\n") != -1)
			{
				endStr = "\n";
				origLineText = origLineText.replaceAll("\n", "");
			}
			if (origLineText.length() == 0)
			{
				// Blank lines at the top of a page or right after another blank line are dropped,
				// so runs of blank lines collapse to one.
				if ((lines.isEmpty()) || (lines.lastElement().length() <= 0))
				{
					continue;
				}
				lines.add(origLineText);
				// emptyLineCount counts kept blank lines; they are later turned into extra page
				// capacity.
				emptyLineCount++;
				if (lines.size() < remainHieht)
				{
					continue;
				}
			} else
			{
				//前导空格去除
				while ((origLineText.length() > 2)
						&& ((Character.isWhitespace(origLineText.charAt(0))) || (origLineText
								.charAt(0) == noBreakSpace)))
				{
					// Trimming stops at two characters, so a short line is never trimmed to
					// nothing.
					origLineText = origLineText.substring(1);
				}

				if (isFristChar)
				{
					origLineText = indentText + origLineText;
				}
			}
			while (origLineText.length() > 0)
			{
				int length = textPaint.breakText(origLineText, true, contentWidth, null);

				// When the cut falls just before a character for which isPunctuation holds, that
				// character is kept on this line instead of starting the next one.
				if ((length + 1 <= origLineText.length())
						&& (isPunctuation(origLineText.charAt(length))))
				{
					length++;
				}
				lines.add(origLineText.substring(0, length));
				origLineText = origLineText.substring(length);
				if (lines.size() < remainHieht)
				{
					continue;
				}
				if (emptyLineCount == 0)
					break;
				if ((!isSpaceAdd) || ((isSpaceAdd) && (emptyLineCount > 0)))
				{
					// Blank lines use getEmptyLineHeight instead of lineSpacing, and the saved
					// height adds whole lines: lineSpacing 40, empty height 10 and 3 blank lines
					// give (40-10)*3/40+0.5 = 2.75, truncated to 2 more lines.
					remainHieht = remainHieht
							+ (int) ((float) (lineSpacing - settings
									.getEmptyLineHeight()) * emptyLineCount / lineSpacing + 0.5F);
					isSpaceAdd = true;
					emptyLineCount = 0;
				}

			}
			// Leftover text of a line that did not fit is given back by moving scanOffset to its
			// start, counting the stripped ending, so the next page resumes mid-line.
			if (origLineText.length() != 0)
			{
				int curOffset = scanOffset
						- (origLineText + endStr).length();
				scanOffset = curOffset;
			}
			if (((lines.size() == remainHieht) && (!isSpaceAdd))
					|| ((lines.size() == remainHieht) && (isSpaceAdd) && (emptyLineCount > 0)))
			{
				remainHieht = remainHieht
						+ (int) ((float) (lineSpacing - settings
								.getEmptyLineHeight()) * emptyLineCount / lineSpacing + 0.5F);
				isSpaceAdd = true;
				emptyLineCount = 0;
			}
		}
		return lines;
	}

	/**
	 * Builds the page ending at pageOffset by reading source lines backward with findLineStart and
	 * prepending their wrapped pieces. It then drops lines from the top until the page fits,
	 * advancing pageOffset by each dropped piece's length, and sets scanOffset equal to
	 * pageOffset.
	 */
	@Override
	protected Vector<String> layoutBackward()
	{
		if (pageOffset < 0)
		{
			pageOffset = 0;
		}
		Vector<String> lines = new Vector<String>();
		int remainHieht = linesPerPage;
		Boolean insertLineSpace = false;
		int emptyLineCount = 0;
		while ((lines.size() < remainHieht) && (pageOffset > 0))
		{
			Vector<String> temp = new Vector<String>();
			String origLineText = findLineStart(pageOffset);
			pageOffset -= origLineText.length();
			// The longer endings are removed first, before stripping "\n" takes away their last
			// character.
			origLineText = origLineText.replaceAll("\r\r\n", "");
			origLineText = origLineText.replaceAll("\r\n", "");
			origLineText = origLineText.replaceAll("\n", "");
			if (origLineText.length() == 0)
			{
				// A blank line is kept while the page is still empty; after that, one is skipped
				// whenever the page's first line is already blank.
				if (lines.isEmpty())
				{
					temp.add(origLineText);
					lines.addAll(0, temp);
					continue;
				}

				if (lines.firstElement().length() <= 0)
				{
					continue;
				}
				temp.add(origLineText);
				emptyLineCount++;
			}
			while (origLineText.length() > 0)
			{
				int length = textPaint.breakText(origLineText, true, contentWidth, null);
				temp.add(origLineText.substring(0, length));
				origLineText = origLineText.substring(length);
				if ((lines.size() + temp.size() < remainHieht)
						|| ((insertLineSpace) && (emptyLineCount <= 0)))
				{
					continue;
				}
				remainHieht = remainHieht
						+ (int) ((float) (lineSpacing - settings
								.getEmptyLineHeight()) * emptyLineCount / lineSpacing + 0.5F);
				insertLineSpace = true;
				emptyLineCount = 0;
			}
			lines.addAll(0, temp);
			if (((lines.size() == remainHieht) && (!insertLineSpace))
					|| ((lines.size() == remainHieht) && (insertLineSpace) && (emptyLineCount > 0)))
			{
				remainHieht = remainHieht
						+ (int) ((float) (lineSpacing - settings
								.getEmptyLineHeight()) * emptyLineCount / lineSpacing + 0.5F);
				insertLineSpace = true;
				emptyLineCount = 0;
			}

		}

		while (lines.size() > remainHieht)
		{
			pageOffset += lines.get(0).length();
			lines.remove(0);
		}
		scanOffset = pageOffset;
		return lines;
	}

	/**
	 * Pushes the current pageOffset onto offsetHistory, so previousPage can return to it, and lays
	 * out a new page starting at scanOffset.
	 */
	@Override
	public void nextPage()
	{
		// At the end of the chapter text this moves to the next chapter at offset 0, or sets
		// reachedEnd when this was the last chapter or the next chapter's text is null.
		if (scanOffset >= textLength)
		{
			//章节索引号++
			if (bookmarkState >= bookContent.chapterList.size() - 1)
			{
				this.reachedEnd = true;
				return;
			}

			bookmarkState++;
			//获取当前章节内容
			this.text = bookContent.getChapterText(bookmarkState);
			if (this.text == null)
			{
				this.reachedEnd = true;
				return;
			}
			this.scanOffset = 0;
			// offsetHistory is cleared because offsets saved for the old chapter do not apply to
			// the new text.
			this.textLength = (this.text.length() - 1);

			//清空页偏移记录
			this.offsetHistory.clear();
		} else
		{
			this.reachedEnd = false;
		}
		//清空行内容
		this.lines.clear();

		//记录页偏移
		this.offsetHistory.push(this.pageOffset);

		//起始偏移量 = 扫描偏移量
		this.pageOffset = this.scanOffset;

		this.lines = layoutForward();

	}

	/**
	 * When offsetHistory has an entry, its saved page start is popped and laid out forward,
	 * reproducing that page; with no history, reloadPage builds it.
	 */
	@Override
	public void previousPage()
			throws UnsupportedEncodingException
	{
		if (pageOffset <= 0)
		{
			pageOffset = 0;
			//获取前一章的内容
			if (bookmarkState == 0)
			{
				reachedStart = true;
				return;
			}
			bookmarkState--;
			text = bookContent.getChapterText(bookmarkState);
			// When the previous chapter has no text, bookmarkState and text are restored to the
			// current chapter and reachedStart is set.
			if (text == null)
			{
				reachedStart = true;
				bookmarkState++;
				text = bookContent.getChapterText(bookmarkState);
				return;
			}
			//刷新文件长度、偏移量、偏移记录
			textLength = (text.length() - 1);
			// pageOffset at textLength marks the end of the new chapter; with the history cleared,
			// reloadPage builds the last page from there.
			pageOffset = textLength;

			//清空页偏移记录
			offsetHistory.clear();
		} else
		{
			reachedStart = false;
		}
		lines.clear();
		if (!offsetHistory.isEmpty())
		{
			int prevOffset = offsetHistory.pop();
			scanOffset = prevOffset;
			pageOffset = scanOffset;
			lines = layoutForward();
		} else
		{
			reloadPage();
		}
		return;
	}
}
