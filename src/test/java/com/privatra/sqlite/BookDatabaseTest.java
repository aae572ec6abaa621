/*
 * Exercises BookDatabase on a new empty database for each test: shelf, history, folders and local
 * files; chapters and stored chapter lists; bookmarks and download records. Within a test, later
 * asserts depend on rows written by earlier calls, so the steps cannot be reordered. The helpers
 * chapter and mark build entities with only the fields these calls read, all chapters under book
 * 1001.
 */
package com.privatra.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.privatra.TestSupport;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.ShelfEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

/**
 * The library operations the shelf, reader and download jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDatabaseTest {
	private BookDatabase db;

	@Before
	public void emptyDatabase() {
		// A fresh empty database per test keeps rows from one test out of the next.
		db = TestSupport.emptyDatabase();
	}

	@Test
	public void shelfHistorySearchFoldersAndDelete() {
		// Reading a book records it in the history; only adding puts it on the shelf.
		db.saveBook(1001, "青石灯", 100102, 40, "第二章", "http://img.example/1001.jpg", 0.3f, new Date(1000));
		// After saveBook alone the shelf's top level is still empty, while the history has the
		// book.
		assertTrue(db.getShelfChildren(0).isEmpty());
		assertEquals(1, db.getHistory(1).size());
		assertTrue(db.addToShelf(1001) > 0);
		// A second save for the same book updates its row. The chapter moves to 100103, and the
		// shelf flag set by addToShelf stays 1.
		db.saveBook(1001, "青石灯", 100103, 7, "第三章", "http://img.example/1001.jpg", 0.6f, new Date(3000));
		ShelfEntity book = db.getShelfEntry(1001);
		assertEquals(100103, book.getChapterid());
		assertEquals(1, book.getShelfmod());

		long fileRow = db.addLocalBook("/sdcard/novel.txt", "novel.txt", 0, 0, 0f, new Date(2000));
		ShelfEntity folder = new ShelfEntity();
		folder.setBookname("武侠");
		folder.setFiletype(1);
		folder.setShelfmod(1);
		// A folder is a shelf entry with filetype 1. Its new row id becomes the parent of the
		// local file moved into it.
		int folderId = (int) db.addShelfEntity(folder);
		db.moveToParent((int) fileRow, folderId);

		// The top level holds the book and the folder; the moved file no longer counts there.
		assertEquals(2, db.getShelfChildren(0).size());
		List<ShelfEntity> inFolder = db.getShelfChildren(folderId);
		// There are two children though only one file was moved: the first has filetype 2 and id
		// 0, and the second is the file.
		assertEquals(2, inFolder.size());
		assertEquals(2, inFolder.get(0).getFiletype());
		assertEquals(0, inFolder.get(0).getId());
		assertEquals("/sdcard/novel.txt", inFolder.get(1).getBookfile());
		// Argument -1 returns all three entries regardless of parent.
		assertEquals(3, db.getShelfEntities(-1).size());
		assertEquals(1001, db.getLastReadEntity().getBookid());
		assertEquals(1, db.searchShelf("石灯").size());
		assertTrue(db.getLocalBookPaths().contains("/sdcard/novel.txt"));

		db.removeFromShelf(1001);
		assertEquals(1, db.getShelfChildren(0).size());
		// After removing the book from the shelf, getHistory(0) returns two rows: the book and the
		// local file.
		assertEquals(2, db.getHistory(0).size());
		db.deleteShelfEntry(folderId);
		db.deleteLocalBook("/sdcard/novel.txt");
		db.deleteBook(1001);
		// Deleting the folder, the file and the book leaves the history empty.
		assertTrue(db.getHistory(0).isEmpty());
	}

	@Test
	public void chaptersAndChapterLists() {
		db.saveChapter(chapter(100102, "100101", "100103", "text2"));
		db.saveChapter(chapter(100101, "firstpage", "100102", "text1"));
		db.saveChapter(chapter(100103, "100102", "lastpage", null));
		// The chapters were saved out of order, yet 100101 is returned first and 100103 last.
		assertEquals(100101, db.getFirstChapter(1001).ID);
		assertEquals(100103, db.getLastChapter(1001).ID);
		assertEquals(3, db.getChapters(1001).size());

		// A chapter saved again from a list (no text) keeps its text; chapters without text are
		// dropped by a reset.
		db.saveChapter(chapter(100101, "firstpage", "100102", null));
		// The save with null content left the stored text in place.
		assertEquals("text1", db.getChapter(100101).Content);
		db.resetChapters(1001);
		// 100103 was saved without text, so the reset removes it.
		assertNull(db.getChapter(100103));
		db.deleteChapterTexts(1001);
		assertTrue(db.getChapters(1001).isEmpty());

		assertTrue(db.shouldDownloadChapterList(1001));
		db.saveChapterList(1001, "[1]");
		// A second save for the same book replaces the first list, so loading gives [1,2].
		db.saveChapterList(1001, "[1,2]");
		db.saveChapterListByFile("/sdcard/novel.txt", "[3]");
		assertFalse(db.shouldDownloadChapterList(1001));
		assertEquals("[1,2]", db.loadChapterListJson(1001));
		assertEquals("[3]", db.getChapterListByFile("/sdcard/novel.txt"));
		db.deleteChapterList(1001);
		assertNull(db.loadChapterListJson(1001));
		// Lists stored by file path are kept apart from lists by book id; deleting the book's list
		// leaves the file's list.
		assertEquals("[3]", db.getChapterListByFile("/sdcard/novel.txt"));
	}

	@Test
	public void bookmarksAndDownloads() {
		BookMarkEntity first = mark(1001, 100101, null);
		db.addBookmark(first);
		db.addBookmark(mark(1001, 100102, null));
		db.addBookmark(mark(0, 0, "/sdcard/novel.txt"));
		// Chapter 0 returns every bookmark of the book (two), while 100101 matches only one.
		assertEquals(2, db.getBookMarksByChapter(1001, 0).size());
		assertEquals(1, db.getBookMarksByChapter(1001, 100101).size());
		assertEquals(1, db.getBookMarksByFile("/sdcard/novel.txt", null).size());
		// Deleting by id with book 0 removes one mark; deleting with id 0 and book 1001 then
		// removes the rest of that book's marks.
		db.deleteBookMark(first.getId(), 0);
		assertEquals(100102, db.getBookMarksByChapter(1001, 0).get(0).getChapterid());
		db.deleteBookMark(0, 1001);
		assertTrue(db.getBookMarksByChapter(1001, 0).isEmpty());
		// The file's bookmark survives, and an empty second argument gives the same count as null
		// did.
		assertEquals(1, db.getBookMarksByFile("/sdcard/novel.txt", "").size());

		db.addDownloadBook(1001, 3, 0, "青石灯");
		db.updateDownloadProgress(1001, 3, 2, "青石灯");
		// Book 1003 was never added, yet updating its progress creates a record, so two records
		// show in state 0.
		db.updateDownloadProgress(1003, 2, 1, "一剑霜寒");
		assertEquals(2, db.getDownloadList(0).size());
		db.updateDownloadStatus(1001, 2);
		db.updateDownloadStatus(1003, 1);
		// Statuses 2 and 1 take both books out of state 0. queryDownloads(0) still returns 1001
		// with nownum 2, and queryDownloads(1) returns 1003.
		assertTrue(db.getDownloadList(0).isEmpty());
		assertEquals(1001, db.queryDownloads(0).get(0).getBookid());
		assertEquals(2, db.queryDownloads(0).get(0).getNownum());
		assertEquals(1003, db.queryDownloads(1).get(0).getBookid());
	}

	private static ChapterEntity chapter(int id, String previous, String next, String content) {
		ChapterEntity c = new ChapterEntity();
		// ID and Chapter_ID are set to the same number, as the fetched chapters have them.
		c.ID = c.Chapter_ID = id;
		c.BookID = 1001;
		c.PreviousChapterId = previous;
		c.NextChapterId = next;
		c.Content = content;
		return c;
	}

	private static BookMarkEntity mark(int bookId, int chapterId, String file) {
		BookMarkEntity m = new BookMarkEntity();
		m.setBookid(bookId);
		m.setChapterid(chapterId);
		m.setFilepath(file);
		m.setAddtime(new Date());
		return m;
	}
}
