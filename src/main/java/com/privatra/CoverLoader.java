/*
 * Prepares per-file data for one book off the UI thread, choosing the work by extension. For txt
 * it detects the text charset and stores it against the file path in the book database. For epub
 * and umd it decodes an embedded cover image and hands the bitmap to FileList.saveThumbnail. Files
 * with no extension, or any other extension, are left untouched, and a failure to open or parse an
 * epub is printed and otherwise ignored.
 */
package com.privatra;

import io.documentnode.epub4j.domain.Book;
import io.documentnode.epub4j.domain.MediaType;
import io.documentnode.epub4j.domain.MediaTypes;
import io.documentnode.epub4j.domain.Resource;
import io.documentnode.epub4j.epub.EpubReader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.privatra.parser.umd.ChapterListParser;
import com.privatra.parser.umd.UmdBook;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;
import com.privatra.util.HtmlTextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class CoverLoader implements Runnable {

	private final File file;
	private final Context context;

	CoverLoader(final File file, final Context context) {
		this.file = file;
		this.context = context;
	}

	public void run() {
		if (file != null) {
			final String extension = FileCache.getFileExtension(file.getPath());
			if (extension == null || extension.length() == 0) {
				return;
			}

			// Extension matching ignores case, so BOOK.TXT and book.txt take the same branch.
			if ("txt".equalsIgnoreCase(extension)) {
				InputStream is;
				try {
					is = new FileInputStream(file);
					// The detected charset name is what saveEncoding stores against the file path
					// below.
					final String charset = HtmlTextUtil.detectCharset(is);
					final BookDatabase db = BookDatabase.getInstance(context);
					// wait until no thread holds the database lock
					while (db.getWritableDatabase().isDbLockedByOtherThreads()
							|| db.getWritableDatabase().isDbLockedByCurrentThread()) {
						// Polls every 10 ms; an interrupt is only printed and the loop keeps
						// polling, so the thread moves on only once the lock is free.
						try {
							Thread.sleep(10);
						} catch (final InterruptedException e) {
							e.printStackTrace();
						}
					}
					db.saveEncoding(file.getPath(), charset);
					// Returns right after saving, so no thumbnail is made for txt files.
					return;
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				}
			} else if ("epub".equalsIgnoreCase(extension)) {
				try {
					final InputStream epubStream = new FileInputStream(file);
					// The whole EPUB is parsed here; an IOException from it skips the cover step
					// and is only printed.
					final Book book = (new EpubReader()).readEpub(epubStream);
					Resource coverImage = book.getCoverImage();

					// A declared cover image takes priority over any other image in the book.
					if (coverImage != null) {
						final Bitmap cover = BitmapFactory.decodeByteArray(
								coverImage.getData(), 0, book.getCoverImage().getData().length);
						FileList.saveThumbnail(file, cover, context);
					} else {
						// no declared cover: use the first image resource
						final List<Resource> resources = book.getResources()
								.getResourcesByMediaTypes(new MediaType[] { MediaTypes.JPG, MediaTypes.PNG,
										MediaTypes.GIF });
						// The first JPG, PNG or GIF resource stands in for the cover; a book with
						// none of these gets no thumbnail.
						if (resources.size() > 0) {
							coverImage = resources.get(0);
							final Bitmap cover = BitmapFactory.decodeByteArray(
									coverImage.getData(), 0,
									coverImage.getData().length);
							FileList.saveThumbnail(file, cover, context);
						}
					}
				} catch (final FileNotFoundException e) {
					e.printStackTrace();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			} else if ("umd".equalsIgnoreCase(extension)) {
				// parse takes the file path, and the cover is used only when the parser's book
				// field is non-null afterwards.
				final ChapterListParser p = new ChapterListParser();
				p.parse(file.getPath());

				if (p.book != null) {
					final UmdBook umdBook = p.book;
					// The UMD cover bytes are decoded whole, from offset 0 to their full length.
					final Bitmap cover = BitmapFactory.decodeByteArray(
							umdBook.coverData, 0, umdBook.coverData.length);
					FileList.saveThumbnail(file, cover, context);
				}
			}
		}
	}
}
