/*
 * Parses a UMD file into a UmdBook in one pass over the file's bytes. parse reads the whole file
 * into memory, and read walks the blocks: '#' blocks set title, author and type, or announce what
 * the next '$' block holds. Unannounced '$' blocks are inflated and appended as content.
 * Afterwards the chapter names are padded or trimmed to the number of offsets, so that getCount,
 * chapterNames and getChapterText all agree. Callers check book for null after parse.
 */
package com.privatra.parser.umd;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads a UMD book file. Layout (little-endian): the magic 89 9B 9A DE, then a sequence of
 * blocks. A '#' block is '#', a 2-byte id, a flag byte and a length byte counting the whole
 * block; ids used here: 0x01 book type (1 = text), 0x02 title, 0x03 author (UTF-16LE), 0x0C end.
 * Ids from 0x81 up announce the '$' block that follows them: 0x82 cover image, 0x83 chapter
 * offsets (4 bytes each, byte offsets into the content), 0x84 chapter titles (a length byte, then
 * UTF-16LE text). A '$' block is '$', a 4-byte check value and a 4-byte length counting the whole
 * block. '$' blocks not announced that way hold the content: zlib-compressed pieces of UTF-16LE
 * text, in order. On any failure book stays null.
 */
public class ChapterListParser
{
	private static final int MAGIC = 0xDE9A9B89;

	public UmdBook book;

	public void parse(String path)
	{
		// Cleared first, so a failed parse leaves null rather than the previous book.
		book = null;
		try
		{
			book = read(readFile(path));
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (DataFormatException e)
		{
			e.printStackTrace();
		}
	}

	public int getCount()
	{
		// Null-safe; a failed parse counts as zero chapters.
		return book == null ? 0 : book.chapterNames.size();
	}

	public List<String> getChapterNames()
	{
		return book == null ? Arrays.<String>asList() : book.chapterNames;
	}

	private static byte[] readFile(String path) throws IOException
	{
		File file = new File(path);
		// The whole file is held in memory; the cast limits it to int range.
		byte[] data = new byte[(int) file.length()];
		InputStream in = new FileInputStream(file);
		try
		{
			int read = 0;
			// read may return fewer bytes than asked, so it is called until the array is full. At
			// an early end of file the rest stays zero and later shows up as a bad block.
			while (read < data.length)
			{
				int n = in.read(data, read, data.length - read);
				if (n < 0)
				{
					break;
				}
				read += n;
			}
		} finally
		{
			in.close();
		}
		return data;
	}

	private static UmdBook read(byte[] b) throws IOException, DataFormatException
	{
		ByteBuffer buf = ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
		// With a little-endian buffer, the four magic bytes in file order read as this int.
		if (b.length < 4 || buf.getInt(0) != MAGIC)
		{
			throw new IOException("not a UMD file");
		}
		UmdBook umd = new UmdBook();
		ByteArrayOutputStream content = new ByteArrayOutputStream();
		// Defaults to true, so a file without a type block has its content read.
		boolean textBook = true;
		// Holds the id of the last '#' block of 0x81 or more; the next '$' block uses it and then
		// clears it.
		int announced = 0;
		int pos = 4;
		while (pos < b.length)
		{
			// Five bytes are needed for the '#' header: marker, 2-byte id, flag and length.
			if (b[pos] == '#' && pos + 5 <= b.length)
			{
				int id = buf.getShort(pos + 1) & 0xFFFF;
				int len = b[pos + 4] & 0xFF;
				// len counts the 5 header bytes, so it must be at least 5; a title of two UTF-16LE
				// chars (4 bytes) has len 9.
				if (len < 5 || pos + len > b.length)
				{
					throw new IOException("bad UMD block at " + pos);
				}
				int start = pos + 5;
				// len > 5 ensures there is a data byte to read the type from.
				if (id == 0x01 && len > 5)
				{
					textBook = b[start] == 1;
				} else if (id == 0x02)
				{
					umd.title = new String(b, start, len - 5, "UTF-16LE");
				} else if (id == 0x03)
				{
					umd.author = new String(b, start, len - 5, "UTF-16LE");
				} else if (id == 0x0C)
				{
					// The end block stops the walk; any bytes after it are ignored.
					break;
				}
				// Any block below 0x81 cancels an earlier announcement, so a following '$' block
				// counts as content.
				announced = id >= 0x81 ? id : 0;
				pos += len;
			} else if (b[pos] == '$' && pos + 9 <= b.length)
			{
				// The 4-byte check value at pos + 1 is skipped and not verified.
				int len = buf.getInt(pos + 5);
				// Comparing with b.length - pos instead of adding pos + len keeps a huge length
				// from overflowing.
				if (len < 9 || len > b.length - pos)
				{
					throw new IOException("bad UMD block at " + pos);
				}
				int start = pos + 9;
				int end = pos + len;
				if (announced == 0x82)
				{
					umd.coverData = Arrays.copyOfRange(b, start, end);
				} else if (announced == 0x83)
				{
					// Four bytes per offset; trailing bytes that do not fill an entry are dropped,
					// e.g. 14 bytes give 3 offsets.
					umd.chapterOffsets = new int[(end - start) / 4];
					for (int i = 0; i < umd.chapterOffsets.length; i++)
					{
						umd.chapterOffsets[i] = buf.getInt(start + 4 * i);
					}
				} else if (announced == 0x84)
				{
					for (int i = start; i < end; )
					{
						// Each entry is a length byte and that many bytes of UTF-16LE. The min
						// keeps a length that runs past the block inside it, and i always advances
						// at least one byte, so the loop ends.
						int n = Math.min(b[i] & 0xFF, end - i - 1);
						umd.chapterNames.add(new String(b, i + 1, n, "UTF-16LE"));
						i += 1 + n;
					}
				} else if (announced == 0 && textBook)
				{
					inflate(b, start, end - start, content);
				}
				announced = 0;
				pos = end;
			} else
			{
				throw new IOException("bad UMD block at " + pos);
			}
		}
		umd.content = content.toByteArray();
		// A book without a chapter table is one chapter named after the book.
		if (umd.chapterOffsets.length == 0)
		{
			umd.chapterOffsets = new int[] { 0 };
			umd.chapterNames.clear();
			umd.chapterNames.add(umd.title == null ? "" : umd.title);
		}
		// Missing names become numbered ones: with 3 offsets and 1 name, names 2 and 3 are added.
		while (umd.chapterNames.size() < umd.chapterOffsets.length)
		{
			umd.chapterNames.add("第" + (umd.chapterNames.size() + 1) + "章");
		}
		// Extra names are dropped from the end so each name has an offset.
		while (umd.chapterNames.size() > umd.chapterOffsets.length)
		{
			umd.chapterNames.remove(umd.chapterNames.size() - 1);
		}
		return umd;
	}

	/**
	 * Inflates one compressed piece and appends its output. Each piece is a separate zlib stream,
	 * so each gets a fresh Inflater.
	 */
	private static void inflate(byte[] b, int start, int length, ByteArrayOutputStream out)
			throws DataFormatException
	{
		Inflater inflater = new Inflater();
		inflater.setInput(b, start, length);
		byte[] piece = new byte[32768];
		try
		{
			while (!inflater.finished())
			{
				int n = inflater.inflate(piece);
				// No output while input or a dictionary is needed means the piece is truncated or
				// cannot be read further; stopping avoids an endless loop, and the output so far
				// is kept.
				if (n == 0 && (inflater.needsInput() || inflater.needsDictionary()))
				{
					break;
				}
				out.write(piece, 0, n);
			}
		} finally
		{
			// end frees the inflater's native memory even when inflating throws.
			inflater.end();
		}
	}
}
