/*
 * Reads generated EPUB and UMD files in the reader activity, with the database emptied before each
 * test. readPagedAndContents() pages with the volume keys and waits each time for the place to be
 * saved. It reopens the book to check the place is restored, then goes through the contents screen
 * to a chapter. The stored chapterid is a zero-based chapter index, so 1 means the second chapter.
 * brokenBookFilesAreRefused() feeds files that are not valid books to both the reader and the
 * contents screen.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.privatra.entity.ChapterEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Reading an EPUB and a UMD file: text paged across chapters, the place kept, the chapters in the
 * contents screen.
 */
@RunWith(RobolectricTestRunner.class)
public class EpubUmdTest {
	private BookDatabase db;
	private File dir;

	@Before
	public void emptyDatabase() {
		db = TestSupport.emptyDatabase();
		// Books are written into a books folder on external storage.
		dir = new File(Environment.getExternalStorageDirectory(), "books");
	}

	/**
	 * Each paragraph starts with the word and its number, such as 甲1段, so the text on a page shows
	 * which chapter and paragraph it comes from.
	 */
	private static String story(String word, int paragraphs) {
		StringBuilder s = new StringBuilder();
		for (int i = 1; i <= paragraphs; i++) {
			s.append(word).append(i).append("段，风吹过山岗，灯火在远处一明一灭，他一直走到天亮。\n");
		}
		return s.toString();
	}

	private ActivityController<ShowContent> openReader(Intent intent) throws InterruptedException {
		ActivityController<ShowContent> controller = Robolectric.buildActivity(ShowContent.class, intent).setup();
		ShowContent reader = controller.get();
		// The first page is ready once the preview text is non-empty and the progress dialog is
		// hidden.
		waitUntil("page shown", () -> reader.pagefactory.getPreview(400).length() > 0 && !reader.progressDialog.isShowing());
		return controller;
	}

	/** Turns a page, then waits until the reader's save thread has stored the new place. */
	private void pageOnVolumeKey(ShowContent reader, int key) throws InterruptedException {
		reader.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key));
		waitUntil("place saved", () -> {
			ShelfEntity row = db.getShelfByFile(reader.filePath);
			// The saved row must match the reader's chapter index and page offset exactly;
			// otherwise the wait goes on.
			return row != null && row.getChapterid() == reader.pagefactory.getBookmarkState()
					&& row.getPos() == reader.pagefactory.getPageOffset();
		});
	}

	/**
	 * Opens the book, pages forward into chapter 2 (the place is saved), reopens it there, pages
	 * back into chapter 1, then opens the contents screen and picks chapter 2 from it.
	 */
	private void readPagedAndContents(File book, String title1, String title2) throws Exception {
		Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowContent.class)
				.putExtra("bookfile", book.getPath()).putExtra("bookname", book.getName());
		ActivityController<ShowContent> first = openReader(open);
		ShowContent reader = first.get();
		// The page title carries the book's name before the chapter title.
		assertEquals("shanxing " + title1, reader.pagefactory.getTitle());
		assertTrue(reader.pagefactory.getPreview(400).contains("甲1段，风吹过山岗"));
		String firstPage = reader.pagefactory.getPreview(400);
		pageOnVolumeKey(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		// The first volume-down press must show a different page.
		assertFalse(firstPage.equals(reader.pagefactory.getPreview(400)));
		// At most 60 pages are turned, stopping as soon as the chapter index leaves 0; 12
		// paragraphs of 甲 make chapter 1 longer than one page.
		for (int i = 0; i < 60 && reader.pagefactory.getBookmarkState() == 0; i++) {
			pageOnVolumeKey(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
		assertEquals("shanxing " + title2, reader.pagefactory.getTitle());
		assertTrue(reader.pagefactory.getPreview(400).contains("乙1段"));
		assertEquals(1, db.getShelfByFile(book.getPath()).getChapterid());
		// The first reader is destroyed so that the reopened one must take its place from the
		// saved shelf row.
		first.pause().stop().destroy();

		ShowContent again = openReader(open).get();
		assertEquals(1, again.pagefactory.getBookmarkState());
		assertTrue(again.pagefactory.getPreview(400).contains("乙1段"));
		// One page back from the start of chapter 2 lands in chapter 1.
		pageOnVolumeKey(again, KeyEvent.KEYCODE_VOLUME_UP);
		assertEquals("shanxing " + title1, again.pagefactory.getTitle());
		assertTrue(again.pagefactory.getPreview(400).contains("甲"));

		// markContentClick only starts the contents activity, so it is built here by hand from the
		// intent it sent.
		again.markContentClick();
		Intent contentsIntent = shadowOf(again).getNextStartedActivity();
		BookMarkAndContent contents = Robolectric.buildActivity(BookMarkAndContent.class, contentsIntent).setup().get();
		ListView list = contents.contentList;
		waitUntil("chapters listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals(title1, ((ChapterEntity) list.getAdapter().getItem(0)).ChapterName);
		assertEquals(title2, ((ChapterEntity) list.getAdapter().getItem(1)).ChapterName);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent chosen = shadowOf(contents).getNextStartedActivity();
		// Picking the second row passes chapter index 1.
		assertEquals(1, chosen.getIntExtra("chapterid", -1));
		ShowContent atChapter2 = openReader(chosen).get();
		assertEquals("shanxing " + title2, atChapter2.pagefactory.getTitle());
	}

	@Test
	public void readEpub() throws Exception {
		File epub = LocalBookFiles.epub(new File(dir, "shanxing.epub"), null,
				"第一章 出门", story("甲", 12), "第二章 雨夜", story("乙", 3));
		readPagedAndContents(epub, "第一章 出门", "第二章 雨夜");
	}

	@Test
	public void readUmd() throws Exception {
		File umd = LocalBookFiles.umd(new File(dir, "shanxing.umd"), "山行", null,
				"第一章 出门", story("甲", 12), "第二章 雨夜", story("乙", 3));
		readPagedAndContents(umd, "第一章 出门", "第二章 雨夜");
	}

	@Test
	public void brokenBookFilesAreRefused() throws Exception {
		// A file that is not an EPUB zip, and a UMD without the UMD magic: the reader says it cannot
		// open the file and closes.
		for (String name : new String[] { "bad.epub", "bad.umd" }) {
			// The file holds plain text only, so it is neither a zip nor a UMD.
			File bad = LocalBookFiles.write(new File(dir, name), "这不是一本书".getBytes("UTF-8"));
			Intent open = new Intent(RuntimeEnvironment.getApplication(), ShowContent.class)
					.putExtra("bookfile", bad.getPath()).putExtra("bookname", name);
			ShowContent reader = Robolectric.buildActivity(ShowContent.class, open).setup().get();
			// The reader closes itself after showing its error toast.
			waitUntil("reader closes", () -> reader.isFinishing());
			assertEquals("无法打开文件！", ShadowToast.getTextOfLatestToast());
			// its contents screen lists no chapters
			BookMarkAndContent contents = Robolectric.buildActivity(BookMarkAndContent.class,
					new Intent(RuntimeEnvironment.getApplication(), BookMarkAndContent.class).putExtras(open)).setup().get();
			waitUntil("no chapters", () -> contents.emptyBar.getVisibility() == View.VISIBLE);
		}
	}
}
