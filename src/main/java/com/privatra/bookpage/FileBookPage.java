/*
 * Reads a book file through a read-only memory map and lays it out into page lines for
 * AbstractBookPage, forward or backward, by byte offset. For names ending ".sht", each byte read
 * goes through XorCipher.xorCharAt keyed by a book id from the path and by the byte's absolute
 * position; other files are read raw. Lines are found by scanning for the newline code unit of the
 * encoding: one byte, or two bytes in little- or big-endian UTF-16. Forward layout advances
 * scanOffset and gives back the bytes of a paragraph it cut. Backward layout moves pageOffset back
 * by whole source lines, then trims surplus lines from the top.
 */
package com.privatra.bookpage;

import android.content.Context;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.HtmlTextUtil;
import com.privatra.util.XorCipher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.channels.FileChannel;
import java.util.Vector;

public class FileBookPage extends AbstractBookPage {
	private String filePath;
	private byte newlineByte, nullByte;
	private int shtFlag = 1;//0,读取普通文本，1：读取加密文件
	/**
	 * Key for XorCipher: the path between "/book/" and ".sht" with slashes removed, otherwise
	 * "booksht".
	 */
	private String bookId;

	public FileBookPage(Context m_context, int w, int h,
			ReadSettingEntity settings, int headerHeight) {
		super(m_context, w, h, settings, headerHeight);
	}

	@Override
	public void setReadPercent(Float percent) {
		// History is cleared so previousPage falls through to reloadPage and lays the page out
		// around the new offset. At 0%, previousPage returns early and only sets reachedStart.
		super.setReadPercent(percent);
		offsetHistory.clear();
		try {
			previousPage();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void openFile(String fileName) throws IOException {
		file = new File(fileName);
		filePath = fileName;
		shtFlag = filePath.endsWith(".sht") ? 1 : 0;
		bookId = "booksht";
		// Example: "x/book/ab/cd.sht" gives "ab/cd", then "abcd"; the end is the first ".sht" in
		// the name.
		int pos = fileName.lastIndexOf("/book/");
		if (shtFlag > 0 && pos > 0) {
			int stop = fileName.indexOf(".sht");
			bookId = fileName.substring(pos + 6, stop).replaceAll("/", "");
		}
		newlineByte = shtFlag < 1 ? (byte) '\n'
				: XorCipher.xorFirstCharWithKey(bookId, (byte) '\n', 1);
		nullByte = shtFlag < 1 ? (byte) 0 : XorCipher.xorFirstCharWithKey(
				bookId, (byte) 0, 1);
		long length = file.length();
		// Offsets throughout count bytes of the file.
		textLength = (int) length;

		FileChannel fc = new RandomAccessFile(file, "r").getChannel();
		fileBuffer = fc.map(FileChannel.MapMode.READ_ONLY, 0, length);
		// The mapping stays valid once the channel and its file are closed.
		fc.close();
		if (fileBuffer == null)
			throw new IOException("文件打开错误");

		if (encoding == null || encoding.length() == 0) {
			readFileText();
		}
	}

	/**
	 * Walks back from offset to the byte after the previous newline and returns that whole line,
	 * including its own trailing newline, passed through XorCipher for .sht files. A newline
	 * sitting just before offset is skipped because it ends the line being sought. Example in
	 * UTF-8: "ab\ncd\n" at offset 6 skips index 5, finds index 2 and returns "cd\n". The byte at
	 * index 0 is never tested; with no newline found, begin stays 0.
	 */
	protected byte[] readLineBefore(int offset) {
		int begin = 0;

		int i;
		if (getEncoding().equals("UTF-16LE")) {
			i = offset - 2;
			while (i > 0) {
				byte a, b;
				if (shtFlag < 1) {
					a = fileBuffer.get(i);
					b = fileBuffer.get(i + 1);
				} else {
					a = XorCipher.xorCharAt(bookId, fileBuffer.get(i), i);
					b = XorCipher.xorCharAt(bookId, fileBuffer.get(i + 1),
							i + 1);
				}
				if (a == '\n' && b == 0) {
					if (i != offset - 2) {
						begin = i + 2;
						break;
					}
				}
				i--;
			}
		} else if (getEncoding().equals("UTF-16BE")) {
			i = offset - 2;
			while (i > 0) {
				byte a, b;
				if (shtFlag < 1) {
					a = fileBuffer.get(i);
					b = fileBuffer.get(i + 1);
				} else {
					a = XorCipher.xorCharAt(bookId, fileBuffer.get(i), i);
					b = XorCipher.xorCharAt(bookId, fileBuffer.get(i + 1),
							i + 1);
				}
				if (a == 0 && b == '\n') {
					if (i != offset - 2) {
						begin = i + 2;
						break;
					}
				}
				i--;
			}
		} else {
			i = offset - 1;
			while (i > 0) {
				byte b;
				if (shtFlag < 1) {
					b = fileBuffer.get(i);
				} else {
					b = XorCipher.xorCharAt(bookId, fileBuffer.get(i), i);
				}
				if (b == '\n') {
					if (i != offset - 1) {
						begin = i + 1;
						break;
					}
				}
				i--;
			}
		}
		if (i < 0)
			begin = 0; // beginnning of the file

		int length = offset - begin;
		byte[] buf = new byte[length];
		for (i = 0; i < length; i++) {
			if (shtFlag < 1) {
				buf[i] = fileBuffer.get(begin + i);
			} else {
				buf[i] = XorCipher.xorCharAt(bookId, fileBuffer.get(begin + i),
						begin + i);
			}
		}
		return buf;
	}

	/**
	 * Fills up to linesPerPage display lines from scanOffset, reading whole source lines and
	 * moving scanOffset past them.
	 */
	@Override
	protected Vector<String> layoutForward()
			throws UnsupportedEncodingException {
		Vector<String> lines = new Vector<String>();

		int line = linesPerPage;
		Boolean isExtended = false;// 是否扩展行数
		int emptyLineCount = 0;// 记录空行数
		Boolean isRowStart;// 是否是段落首行
		while (lines.size() < line && scanOffset < textLength) {

			byte[] bs = readLineAt(scanOffset);

			String lineText = new String(bs, getEncoding());
			isRowStart = true;
			// A source line counts as a paragraph start, and gets the indent, unless scanOffset
			// sits mid-line (the previous page cut it) and the text does not begin with
			// whitespace.
			if (scanOffset > 0 && !isLineStart(scanOffset)) {// 不是起始位置
				if (!Character.isWhitespace(lineText.charAt(0))) {// 首字不是空格
					isRowStart = false;
				}
			}

			scanOffset += bs.length;

			String lastTailChars = "";
			// 去掉前面的空格
			while (lineText.length() > 1 && isBlankChar(lineText.charAt(0))) {
				lineText = lineText.substring(1);
			}

			if (lineText.indexOf("\r\r\n") != -1) {
				lineText = lineText.replaceAll("\r\r\n", "");
				lastTailChars = "\r\r\n";
			} else if (lineText.indexOf("\r\n") != -1) {
				lineText = lineText.replaceAll("\r\n", "");
				lastTailChars = "\r\n";
			} else if (lineText.indexOf("\n") != -1) {
				lineText = lineText.replaceAll("\n", "");
				lastTailChars = "\n";
			}

			// Runs of blank lines collapse to one, and blank lines at the top of a page are
			// dropped.
			if (lineText.length() == 0) {
				if (lines.isEmpty() || lines.lastElement().length() <= 0) {
					continue;
				}
				lines.add(lineText);// 上一行不是空行时保留一个空行
				emptyLineCount++;
				if (lines.size() < line) {
					continue;
				}
			} else if (isRowStart) {
				lineText = indentText + lineText;
			}

			// breakText gives how many characters fit contentWidth; a punctuation character right
			// after the cut is pulled onto the line so it does not start the next one, even if it
			// overhangs.
			while (lineText.length() > 0) {
				int breakSize = textPaint.breakText(lineText, true,
						contentWidth, null);
				if (breakSize + 1 <= lineText.length()
						&& isPunctuation(lineText.charAt(breakSize))) {
					breakSize++;
				}
				String nLineText = lineText.substring(0, breakSize);
				lines.add(nLineText);
				lineText = lineText.substring(breakSize);

				// Once the budget is reached, the page stops if it has no blank lines; otherwise
				// the budget grows by the height each blank line saves. Example: lineSpacing 36,
				// empty-line height 12 and 3 blank lines give (24*3/36)+0.5 = 2.5, so 2 extra
				// lines.
				if (lines.size() < line) {
					continue;
				}
				if(emptyLineCount == 0){
					break;
				}
				if (!isExtended || (isExtended && emptyLineCount > 0)) {
					line += (int) ((float)(lineSpacing-settings.getEmptyLineHeight())* emptyLineCount / lineSpacing
							+ 0.5f);
					emptyLineCount = 0;
					isExtended = true;
				}
				// When the blank lines bought no extra line, the page is full.
				if (lines.size() >= line) {
					break;
				}
			}

			// The unplaced rest is re-encoded with its stripped terminator and subtracted, so
			// scanOffset lands on the first character not shown. Example: a 100-byte line with 40
			// bytes left over gives back 41 bytes.
			if (lineText.length() != 0) {
				String chars = lineText;
				chars += lastTailChars;
				scanOffset -= chars.getBytes(getEncoding()).length;
			}
			// The same extension applies when a paragraph ends exactly on the last line.
			if ((lines.size() == line && !isExtended)
					|| (lines.size() == line && isExtended && emptyLineCount > 0)) {
				line += (int) ((float)(lineSpacing-settings.getEmptyLineHeight())* emptyLineCount / lineSpacing
						+ 0.5f);
				emptyLineCount = 0;
				isExtended = true;
			}
		}
		return lines;
	}

	/**
	 * Returns bytes from skipBytes through the next newline code unit, or up to the end of the
	 * file. UTF-16 is read in two-byte steps from skipBytes, so the offset must be code-unit
	 * aligned, and a lone trailing byte is not read. Example in UTF-8: "ab\ncd" from 0 gives
	 * "ab\n", and from 3 gives "cd".
	 */
	protected byte[] readLineAt(int skipBytes) {
		int begin = skipBytes;
		byte a, b, c;
		int i = skipBytes;
		if (getEncoding().equals("UTF-16LE")) {
			while (i < textLength - 1) {
				int at = i++;
				int bt = i++;
				if (shtFlag < 1) {
					a = fileBuffer.get(at);
					b = fileBuffer.get(bt);
				} else {
					a = XorCipher.xorCharAt(bookId, fileBuffer.get(at), at);
					b = XorCipher.xorCharAt(bookId, fileBuffer.get(bt), bt);
				}
				if (a == '\n' && b == 0) {
					break;
				}
			}
		} else if (getEncoding().equals("UTF-16BE")) {
			while (i < textLength - 1) {
				int at = i++;
				int bt = i++;
				if (shtFlag < 1) {
					a = fileBuffer.get(at);
					b = fileBuffer.get(bt);
				} else {
					a = XorCipher.xorCharAt(bookId, fileBuffer.get(at), at);
					b = XorCipher.xorCharAt(bookId, fileBuffer.get(bt), bt);
				}

				if (a == 0 && b == '\n') {
					break;
				}
			}
		} else {
			while (i < textLength) {
				int at = i++;
				c = shtFlag < 1 ? fileBuffer.get(at) : XorCipher.xorCharAt(
						bookId, fileBuffer.get(at), at);

				if (c == '\n') {
					break;
				}
			}
		}
		int length = i - begin;
		byte[] bs = new byte[length];
		for (i = 0; i < length; i++) {
			bs[i] = shtFlag < 1 ? fileBuffer.get(begin + i)
					: XorCipher.xorCharAt(bookId, fileBuffer.get(begin + i),
							begin + i);
		}
		return bs;
	}

	@Override
	protected Vector<String> layoutBackward()
			throws UnsupportedEncodingException {

		if (pageOffset < 0)
			pageOffset = 0;

		Vector<String> lines = new Vector<String>();

		int line = linesPerPage;
		Boolean isExtended = false;// 是否扩展行数
		int emptyLineCount = 0;// 记录空行数
		// Prepends whole source lines found by readLineBefore until the budget is met or the file
		// start is reached; the lines are split with breakText but get neither punctuation pull
		// nor indent.
		while (lines.size() < line && pageOffset > 0) {
			Vector<String> paraLines = new Vector<String>();

			byte[] bs = readLineBefore(pageOffset);
			pageOffset -= bs.length;

			String lineText = new String(bs, getEncoding()).replaceAll("\r\r\n",
					"").replaceAll("\r\n", "").replaceAll("\n", "");
			// A blank source line at the bottom is kept; a blank above an already blank top line
			// is skipped, and others are kept and counted toward the extension.
			if (lineText.length() == 0) {
				if (lines.isEmpty()) {
					paraLines.add(lineText);
					lines.addAll(0, paraLines);
					continue;
				} else {
					if (lines.firstElement().length() <= 0) {
						continue;
					}
					// 后面的行不是空行时插入空行
					paraLines.add(lineText);
					emptyLineCount++;
				}
			}
			while (lineText.length() > 0) {
				int measure = textPaint.breakText(lineText, true, contentWidth,
						null);
				String nLineText = lineText.substring(0, measure);
				paraLines.add(nLineText);

				lineText = lineText.substring(measure);
				// 继续拆行判断
				if ((lines.size() + paraLines.size() >= line)
						&& (!isExtended || (isExtended && emptyLineCount > 0))) {// 拆行后多了，按空行数扩展行数
					line += (int) ((float)(lineSpacing-settings.getEmptyLineHeight())* emptyLineCount / lineSpacing
							+ 0.5f);//行数放大
					emptyLineCount = 0;
					isExtended = true;
				}
			}
			lines.addAll(0, paraLines);
			if ((lines.size() == line && !isExtended)
					|| (lines.size() == line && isExtended && emptyLineCount > 0)) {
				line += (int) ((float)(lineSpacing-settings.getEmptyLineHeight())* emptyLineCount / lineSpacing
						+ 0.5f);
				emptyLineCount = 0;
				isExtended = true;
			}
		}
		// Surplus top lines are removed and their encoded byte lengths added back to pageOffset;
		// scanOffset then equals pageOffset so a forward layout can rebuild from there.
		while (lines.size() > line) {
			try {
				pageOffset += (lines.get(0)).getBytes(getEncoding()).length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lines.remove(0);
		}
		scanOffset = pageOffset;
		return lines;
	}

	@Override
	public void seekToPercent(int percent) {
		// History is cleared so previousPage lays out backward around the new offset; at 0% it
		// only sets reachedStart.
		super.seekToPercent(percent);
		offsetHistory.clear();
		try {
			previousPage();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 判断pos上的内容是否是行的起始位置，而起止符处在pos - 1处
	 */
	public boolean isLineStart(int pos) {
		// Position 0, and position 1 in UTF-16, never count as a line start because no full
		// newline can precede them.
		if (pos == 0) {
			return false;
		}
		if (getEncoding().equals("UTF-16LE")) {
			if (pos <= 1) {
				return false;
			}
			byte a, b;
			if (shtFlag < 1) {
				a = fileBuffer.get(pos - 2);
				b = fileBuffer.get(pos - 1);
			} else {
				a = XorCipher.xorCharAt(bookId, fileBuffer.get(pos - 2), pos - 2);
				b = XorCipher.xorCharAt(bookId, fileBuffer.get(pos - 1), pos - 1);
			}
			if (a == '\n' && b == 0) {
				return true;
			}
		} else if (getEncoding().equals("UTF-16BE")) {
			if (pos <= 1) {
				return false;
			}
			byte a, b;
			if (shtFlag < 1) {
				a = fileBuffer.get(pos - 2);
				b = fileBuffer.get(pos - 1);
			} else {
				a = XorCipher.xorCharAt(bookId, fileBuffer.get(pos - 2), pos - 2);
				b = XorCipher.xorCharAt(bookId, fileBuffer.get(pos - 1), pos - 1);
			}
			if (a == 0 && b == '\n') {
				return true;
			}
		} else {
			byte b = shtFlag < 1 ? fileBuffer.get(pos - 1) : XorCipher
					.xorCharAt(bookId, fileBuffer.get(pos - 1), pos - 1);
			if (b == '\n') {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getEncoding() {
		// Detection runs only when no encoding is set. It then polls every 10 ms until neither
		// lock check reports the database locked, and saves the encoding under the file path.
		if (encoding == null || encoding.length() == 0) {
			try {
				setEncoding(HtmlTextUtil.detectCharsetOrUtf8(
						new FileInputStream(file), true));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			BookDatabase db = BookDatabase.getInstance(context);
			while(db.getWritableDatabase().isDbLockedByOtherThreads()||db.getWritableDatabase().isDbLockedByCurrentThread()){
				try {
					//数据库被锁定时等待
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			db.saveEncoding(file.getPath(), encoding);
		}

		return encoding;
	}
}
