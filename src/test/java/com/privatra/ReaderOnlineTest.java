/*
 * Runs the reader against a local BookService started for each test and an emptied database. Books
 * are opened by bookid, and sometimes chapterid, after their record is stored from the service's
 * JSON. The open helper waits until the page factory reports the expected chapter name and some
 * text, which shows the fetch and the paging have finished. Tests then turn pages by taps, the
 * volume key or auto-scroll, and check which chapter follows, which end dialogs appear, where paid
 * chapters lead, and what leaving a store-opened book does to the shelf and history.
 */
package com.privatra;

import static com.privatra.TestSupport.awaitStarted;
import static com.privatra.TestSupport.signIn;
import static com.privatra.TestSupport.tap;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.google.gson.Gson;
import com.privatra.entity.BookEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.ContentDecoder;
import com.privatra.util.FileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;

/**
 * Online books in the reader, their chapters fetched from the stand-in service and kept as .sht
 * files: reading on across chapters, the paid chapter, auto-scroll, and leaving a store book.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderOnlineTest {
	/**
	 * Started in setUp and stopped in tearDown, so no server outlives its test.
	 */
	private BookService service;
	private BookDatabase db;

	@Before
	public void setUp() throws Exception {
		service = TestSupport.startService();
		db = TestSupport.emptyDatabase();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Both the chapter name and a non-zero text length must hold before the helper returns.
	 */
	private ShowContent open(Intent intent, final String chapterName) throws Exception {
		final ShowContent reader = Robolectric.buildActivity(ShowContent.class, intent).setup().get();
		waitUntil("chapter " + chapterName + " shown", () -> chapterName.equals(reader.pagefactory.getBookName())
				&& reader.pagefactory.getTextLength() > 0);
		return reader;
	}

	/** A book as the store or its detail page opens it: its record stored, no chapter yet. */
	private Intent book(int bookId) {
		// The book row must exist before the reader starts, because only the id travels in the
		// intent.
		db.insertBook(new Gson().fromJson(service.bookJson(bookId), BookEntity.class));
		return new Intent(RuntimeEnvironment.getApplication(), ShowContent.class).putExtra("bookid", bookId);
	}

	@Test
	public void onlineChapterIsFetchedShownAndTheNextOnesAhead() throws Exception {
		ShowContent reader = open(book(1001), "第一章 灯下少年");
		assertEquals("青石灯", reader.pagefactory.getTitle());
		assertTrue(reader.pagefactory.getPreview(200).contains("青石镇的夜来得早"));
		// A fetched chapter is written to book/<bookid>/<chapterid>.sht under the file cache root.
		assertTrue(new File(new FileCache().getRootPath() + "book/1001/100101.sht").isFile());
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 40));
		shadowOf(Looper.getMainLooper()).idle();
		// After the looper runs, the page factory holds the level from the battery broadcast.
		assertEquals(40, reader.pagefactory.batteryLevel);
		// A lower-right tap on the chapter's only page moves on into chapter 2.
		tap(reader, 0.9f, 0.9f);
		waitUntil("chapter 2", () -> "第二章 雪夜来客".equals(reader.pagefactory.getBookName()));
		assertTrue(reader.pagefactory.getPreview(200).contains("陌生人说他从北方的群山而来"));
		// Chapter 3 is stored ahead while chapter 2 is read, so the volume key can turn to it
		// after only a looper idle.
		waitUntil("chapter 3 fetched ahead", () -> db.getChapter(100103) != null);
		reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("第三章 出镇", reader.pagefactory.getBookName());
		tap(reader, 0.9f, 0.9f);
		// Past the last chapter of a finished book, the end-of-book dialog appears.
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本书已完结，恭喜您读完本书！", shadowOf(end).getMessage().toString());
		tap(reader, 0.1f, 0.9f);
		assertEquals("第二章 雪夜来客", reader.pagefactory.getBookName());

		// opened again (from the shelf or the history): the chapter last read
		waitUntil("position saved", () -> db.getShelfEntry(1001).getChapterid() == 100102);
		open(new Intent(RuntimeEnvironment.getApplication(), ShowContent.class).putExtra("bookid", 1001), "第二章 雪夜来客");

		// back into a chapter not fetched yet; the last chapter of a book still being written: the
		// service is asked again, then told
		final ShowContent unfinished = open(book(1004).putExtra("chapterid", 100402), "第二章 入门");
		tap(unfinished, 0.1f, 0.9f);
		waitUntil("previous chapter", () -> "第一章 竹声".equals(unfinished.pagefactory.getBookName()));
		tap(unfinished, 0.9f, 0.9f);
		assertEquals("第二章 入门", unfinished.pagefactory.getBookName());
		tap(unfinished, 0.9f, 0.9f);
		waitUntil("no new chapter", () -> "本书目前无更新章节，请等待更新！".equals(
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
	}

	@Test
	public void paidChapterLeadsToLoginOrOrderPageUntilBought() throws Exception {
		ShowContent reader = open(book(1002).putExtra("chapterid", 100202), "第二章 鲸歌");
		tap(reader, 0.9f, 0.9f);
		// Without a sign-in the tap starts the login page; the reader stays on chapter 2 and does
		// not finish.
		Intent page = awaitStarted();
		assertEquals(WebDialogActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://m.reader.example/login.php", page.getStringExtra("loadurl"));
		assertEquals("第二章 鲸歌", reader.pagefactory.getBookName());
		assertFalse(reader.isFinishing());

		// Signed in, the same tap starts the order form for book 1002, chapter 100203.
		signIn("reader", "a1f3c9e2");
		tap(reader, 0.9f, 0.9f);
		assertTrue(awaitStarted().getStringExtra("loadurl").startsWith(
				"http://m.reader.example/order.php?action=orderform&bid=1002&chpid=100203&"));

		// opened straight on the paid chapter: the order page, and the empty reader closes
		ShowContent direct = Robolectric.buildActivity(ShowContent.class, book(1002).putExtra("chapterid", 100203)
				.putExtra("continueread", false)).setup().get();
		assertTrue(awaitStarted().getStringExtra("loadurl").contains("chpid=100203"));
		assertTrue(direct.isFinishing());

		signIn("richreader", "b7d20e54");
		// Once the purchase is recorded for the signed-in account, the tap loads and shows chapter
		// 3.
		service.recordPurchase("richreader", 1002, 100203);
		tap(reader, 0.9f, 0.9f);
		waitUntil("bought chapter shown", () -> "第三章 启航".equals(reader.pagefactory.getBookName()));
		assertTrue(reader.pagefactory.getPreview(100).contains("船在第七个夜晚完工"));
	}

	@Test
	public void leavingABookFromTheStoreAsksWhetherToKeepIt() throws Exception {
		// as the store opens it (JsMessageHandler 256)
		final ShowContent reader = open(book(1001).putExtra("backtoweb", true).putExtra("continueread", false),
				"第一章 灯下少年");
		waitUntil("reading recorded", () -> db.getShelfEntry(1001) != null);
		// The back press is sent as a down and an up event.
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(reader.isFinishing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("喜欢本书，收藏本书到本地书架吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting shows the success toast, closes the reader, sets the shelf flag to 1, and
		// later stores the book's chapter list.
		assertEquals("收藏成功!", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.isFinishing());
		assertEquals(1, db.getShelfEntry(1001).getShelfmod());
		waitUntil("chapter list fetched", () -> db.loadChapterListJson(1001) != null);

		// read before, so in the history but not on the shelf; left from the menu's last item, declined
		db.saveBook(1003, "一剑霜寒", 0, 0, "", null, 0.1f, new Date());
		final ShowContent other = open(book(1003).putExtra("backtoweb", true).putExtra("continueread", false),
				"第一章 霜降");
		waitUntil("reading recorded", () -> db.getShelfEntry(1003).getChapterid() == 100301);
		other.openMenu();
		// Grid item 9 asks the same question as the back key.
		other.settingMenu.gridView.performItemClick(null, 9, 9);
		assertFalse(other.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining closes the reader and removes both the shelf entry and the book row.
		assertTrue(other.isFinishing());
		assertNull(db.getShelfEntry(1003));
		assertNull(db.getBookById(1003));
	}

	@Test
	public void autoScrollGoesIntoTheNextChaptersAndStopsAtTheEnd() throws Exception {
		final ShowContent reader = open(book(1001), "第一章 灯下少年");
		// An auto-play time of 1 keeps the scroll through all three chapters within the waitUntil
		// limit.
		reader.pagefactory.settings.setAutoPlayTime(1);
		tap(reader, 0.5f, 0.5f);
		reader.settingMenu.gridView.performItemClick(null, 4, 4);
		assertEquals("自动滚屏开始,开启屏幕常亮", ShadowToast.getTextOfLatestToast());
		assertTrue(reader.timerIsRuning);
		// The timer stops by itself at the end of the book, with the end dialog and a stop toast.
		waitUntil("scrolled to the end", () -> !reader.timerIsRuning);
		assertEquals("第三章 出镇", reader.pagefactory.getBookName());
		assertEquals("本书已完结，恭喜您读完本书！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("自动滚屏停止", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aNextChapterIdWithSpacesAroundItStillTurnsToThatChapter() throws Exception {
		db.insertBook(new Gson().fromJson(service.bookJson(1001), BookEntity.class));
		// Fetches chapter 1 from the service and stores it with its next id padded by spaces; the
		// turn must still reach 100102.
		ChapterEntity chapter = ShowContent.getChapterEntityOnline(1001, 100101, null);
		chapter.NextChapterId = " 100102 ";
		db.saveChapter(chapter);
		final ShowContent reader = open(new Intent(RuntimeEnvironment.getApplication(), ShowContent.class)
				.putExtra("bookid", 1001).putExtra("chapterid", 100101), "第一章 灯下少年");
		tap(reader, 0.9f, 0.9f);
		waitUntil("chapter 2", () -> "第二章 雪夜来客".equals(reader.pagefactory.getBookName()));
	}

	@Test
	public void refetchedLastChapterKeepsItsNewNextChapter() throws Exception {
		// a shelf book flagged for update, read up to a stored chapter that had no next one yet,
		// stored far longer than the service's copy that the refetch writes over it
		db.insertBook(new Gson().fromJson(service.bookJson(1003), BookEntity.class));
		// Both stored chapters carry "lastpage" as their next id.
		for (int id : new int[] { 100301, 100302 }) {
			ChapterEntity chapter = ShowContent.getChapterEntityOnline(1003, id, null);
			chapter.NextChapterId = "lastpage";
			db.saveChapter(chapter);
		}
		StringBuilder text = new StringBuilder();
		// Builds at least 40000 characters, far more than the service's copy of the chapter.
		while (text.length() < 40000) {
			text.append("霜降之夜，剑气如霜，少年独立江头。\n");
		}
		File file = LocalBookFiles.write(new File(new FileCache().getRootPath() + "book/1003", "100301.sht"),
				ContentDecoder.toSht(text.toString(), "1003100301"));
		db.saveBook(1003, "一剑霜寒", 100301, 0, "第一章 霜降", null, 0.5f, new Date());
		db.updateShelfChapterInfo(1003, 1, 2, new Date());
		ShowContent reader;
		// Holding the service's monitor during open delays the refetch until the reader has the
		// long stored chapter mapped.
		synchronized (service) {
			// the service answers the refetch only once the reader has the stored chapter mapped
			reader = open(new Intent(RuntimeEnvironment.getApplication(), ShowContent.class).putExtra("bookid", 1003), "第一章 霜降");
		}
		waitUntil("next chapter learnt", () -> "100302".equals(db.getChapter(100301).NextChapterId));
		// The wait and re-check make sure no later write puts the old next id back.
		Thread.sleep(300);
		assertEquals("100302", db.getChapter(100301).NextChapterId);
		// the file is rewritten, and the opened chapter still reads to its end
		assertTrue(file.length() < reader.pagefactory.getTextLength());
		// Seeking to 90% and reloading must still show stored text, not a read past the new file's
		// end.
		reader.pagefactory.seekToPercent(90);
		reader.reloadPage();
		assertTrue(reader.pagefactory.getPreview(40).contains("霜降之夜"));
	}
}
