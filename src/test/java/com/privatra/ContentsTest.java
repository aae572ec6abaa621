/*
 * Opens the contents and bookmarks activity under Robolectric, with a BookService started and the
 * database emptied before every test. open() waits until the activity hides its progress bar,
 * which marks the list as loaded. Tests read rows by asking the adapter for fresh views and click
 * them through performItemClick. awaitStarted() collects the activity a click launches, since some
 * clicks only start one after background work. storeChapterList() and addMark() write straight to
 * the database so a test can start from a stored list or from bookmarks.
 */
package com.privatra;

import static com.privatra.TestSupport.awaitStarted;
import static com.privatra.TestSupport.signIn;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Contents and bookmarks of a book (BookMarkAndContent, as the reader opens it): the online
 * chapter list, its pages, the paid-chapter gate, the bookmarks tab and a txt file's "create
 * catalogue".
 */
@RunWith(RobolectricTestRunner.class)
public class ContentsTest {
	private BookService service;
	private Application app;
	private BookDatabase db;

	@Before
	public void setUp() throws Exception {
		// The service runs for the whole test and is stopped in tearDown.
		service = TestSupport.startService();
		app = RuntimeEnvironment.getApplication();
		db = TestSupport.emptyDatabase();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	private BookMarkAndContent open(Intent intent) throws InterruptedException {
		final BookMarkAndContent a = Robolectric.buildActivity(BookMarkAndContent.class, intent).setup().get();
		// Loading runs off the main thread; a hidden progress bar is the sign that the list or the
		// empty state is ready.
		waitUntil("contents loaded", () -> a.progressBar.getVisibility() == View.GONE);
		return a;
	}

	private BookMarkAndContent openBook(int bookId, int chapterId) throws InterruptedException {
		return open(new Intent(app, BookMarkAndContent.class).putExtra("bookid", bookId)
				.putExtra("chapterid", chapterId).putExtra("bookname", "书"));
	}

	private static View row(ListView list, int position) {
		// A new view is inflated from the adapter each call, so no layout pass is needed, but it
		// is not the row the list shows.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
	}

	private String text(BookMarkAndContent a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Saves a list of count chapters with ids 1 to count, named 第1章 and so on, as the book's
	 * stored chapter-list JSON, so the activity can open without the service.
	 */
	private void storeChapterList(int bookId, int count) {
		List<ChapterEntity> list = new ArrayList<ChapterEntity>();
		for (int i = 1; i <= count; i++) {
			ChapterEntity c = new ChapterEntity();
			c.Chapter_ID = i;
			c.ChapterName = "第" + i + "章";
			list.add(c);
		}
		db.saveChapterList(bookId, new Gson().toJson(list));
	}

	@Test
	public void onlineContentsComeFromTheServiceWithTheCurrentChapterMarkedAndOpenAChapter() throws Exception {
		// Book 1002 has three chapters on the service, and 100202 is passed as the current one.
		BookMarkAndContent a = openBook(1002, 100202);

		ListView list = a.contentList;
		assertEquals(3, list.getAdapter().getCount());
		// Three chapters fit on one page, hence 1/1.
		assertEquals("1/1", text(a, R.id.textpage));
		// Row 1 is the current chapter, 100202, and is drawn in blue; the other rows carry their
		// free or VIP label.
		TextView current = (TextView) row(list, 1).findViewById(R.id.chaptername);
		assertEquals("第二章 鲸歌", current.getText().toString());
		assertEquals(Color.BLUE, current.getCurrentTextColor());
		assertEquals("免费", ((TextView) row(list, 0).findViewById(R.id.chaptervip)).getText().toString());
		assertEquals("VIP", ((TextView) row(list, 2).findViewById(R.id.chaptervip)).getText().toString());
		// Once fetched, the chapter list is stored for the book.
		assertNotNull(db.loadChapterListJson(1002));

		click(list, 0);
		Intent reader = awaitStarted();
		assertEquals(ShowContent.class.getName(), reader.getComponent().getClassName());
		assertEquals(1002, reader.getIntExtra("bookid", 0));
		assertEquals(100201, reader.getIntExtra("chapterid", 0));
		// Opening from the contents starts the chapter from its beginning, so continueread is
		// false.
		assertEquals(false, reader.getBooleanExtra("continueread", true));
	}

	@Test
	public void aPaidChapterGoesToLoginOrOrderPageAndABoughtOneIsStoredAndOpened() throws Exception {
		BookMarkAndContent a = openBook(1002, 100201);

		// Row 2 is chapter 100203, the VIP chapter.
		click(a.contentList, 2);
		assertNull(shadowOf(app).peekNextStartedActivity()); // the fetch runs off the UI thread
		Intent login = awaitStarted();
		assertEquals(WebDialogActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getStringExtra("loadurl").contains("login.php"));

		// This account is signed in but has not bought 100203, so the click leads to the order
		// page carrying the book and chapter ids.
		signIn("reader", "a1f3c9e2");
		click(a.contentList, 2);
		String order = awaitStarted().getStringExtra("loadurl");
		assertTrue(order, order.contains("order.php") && order.contains("bid=1002") && order.contains("chpid=100203"));

		signIn("richreader", "b7d20e54");
		// After the purchase is recorded, the chapter is fetched, stored and opened in the reader.
		service.recordPurchase("richreader", 1002, 100203);
		click(a.contentList, 2);
		Intent reader = awaitStarted();
		assertEquals(ShowContent.class.getName(), reader.getComponent().getClassName());
		assertEquals(100203, reader.getIntExtra("chapterid", 0));
		assertNotNull(db.getChapter(100203));
	}

	@Test
	public void aStoredListOpensAtTheCurrentChaptersPageAndPagesAndJumps() throws Exception {
		// Stored list of 120 chapters, opened at chapter 75: with pages of 50, page 1 is 1 to 50,
		// page 2 is 51 to 100 and page 3 is 101 to 120. So it opens on 2/3 with 第51章 first, and
		// the last page has 20 rows.
		storeChapterList(1001, 120);
		BookMarkAndContent a = openBook(1001, 75);

		assertEquals("2/3", text(a, R.id.textpage));
		assertEquals("第51章", ((TextView) row(a.contentList, 0).findViewById(R.id.chaptername)).getText().toString());
		a.findViewById(R.id.nextpage).performClick();
		assertEquals("3/3", text(a, R.id.textpage));
		assertEquals(20, a.contentList.getAdapter().getCount());
		a.findViewById(R.id.nextpage).performClick();
		// Going past the last page shows a toast and leaves the page as it was.
		assertEquals(app.getString(R.string.book_lastpage), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.jump).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("1");
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button's click is delivered through the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1/3", text(a, R.id.textpage));
		a.findViewById(R.id.prepage).performClick();
		assertEquals(app.getString(R.string.book_firstpage), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void offlineWithoutAStoredListOffersARetryThatShowsTheList() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the activity treat the device as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		BookMarkAndContent a = openBook(1001, 75);
		assertEquals(View.VISIBLE, a.offnetBar.getVisibility());

		// The list is stored only after the offline bar appears, so the retry must reread the
		// database to show it.
		storeChapterList(1001, 120);
		a.findViewById(R.id.offnet_button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, a.offnetBar.getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.bookbox).getVisibility());
		assertEquals("2/3", text(a, R.id.textpage));
	}

	@Test
	public void bookmarksOpenAtTheirPlaceAndAreDeletedOneOrAll() throws Exception {
		// Two bookmarks for book 1001, added at times 1000 and 2000, and one for book 1002 that
		// must survive all the deletes.
		addMark(1001, 100102, 40, new Date(1000));
		addMark(1001, 100103, 7, new Date(2000));
		addMark(1002, 100201, 9, new Date(3000));
		BookMarkAndContent a = openBook(1001, 100101);

		a.findViewById(R.id.btn_bookmark).performClick();
		assertEquals(View.VISIBLE, a.markList.getVisibility());
		assertEquals(View.GONE, a.contentList.getVisibility());
		// Only the opened book's two bookmarks are listed.
		assertEquals(2, a.markList.getAdapter().getCount());
		// Row 1 is the older mark, 100102, so the newest mark comes first; opening it resumes at
		// its position 40 with continueread true.
		click(a.markList, 1);
		Intent reader = awaitStarted();
		assertEquals(ShowContent.class.getName(), reader.getComponent().getClassName());
		assertEquals(100102, reader.getIntExtra("chapterid", 0));
		assertEquals(40, reader.getIntExtra("pos", 0));
		assertTrue(reader.getBooleanExtra("continueread", false));

		// Deleting row 0 removes 100103, the newer mark, and leaves 100102.
		chooseFromContextMenu(a, 0, app.getString(R.string.bookmark_delete));
		assertEquals(1, db.getBookMarksByChapter(1001, 0).size());
		assertEquals(100102, db.getBookMarksByChapter(1001, 0).get(0).getChapterid());
		// Clearing removes every mark of book 1001, while book 1002's mark stays.
		chooseFromContextMenu(a, 0, app.getString(R.string.bookmark_clear));
		assertEquals(0, db.getBookMarksByChapter(1001, 0).size());
		assertEquals(0, a.markList.getAdapter().getCount());
		assertEquals(1, db.getBookMarksByChapter(1002, 0).size());
	}

	private void addMark(int bookId, int chapterId, int pos, Date added) {
		BookMarkEntity mark = new BookMarkEntity();
		mark.setBookid(bookId);
		mark.setChapterid(chapterId);
		mark.setPos(pos);
		mark.setInfo("书签" + pos);
		mark.setProgress(0.25f);
		mark.setAddtime(added);
		db.addBookmark(mark);
	}

	/** Long-presses a bookmark row and picks an item of the menu that opens. */
	private static void chooseFromContextMenu(BookMarkAndContent a, int position, String item) {
		ListView list = a.markList;
		// The list is measured and laid out at 480 by 800 so that it creates child views;
		// getChildAt returns null without them.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// showContextMenuForChild returns true only if a context menu was built for the row.
		assertTrue(list.showContextMenuForChild(list.getChildAt(position)));
		shadowOf(Looper.getMainLooper()).idle();
		// The context menu is read as the latest AlertDialog, and its items are matched by their
		// text.
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		Adapter items = shadowOf(menu).getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (item.equals(items.getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
			}
		}
		// Idling lets the chosen menu action run before the caller checks the database.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void createCatalogueScansATxtFileAndOpensAChapterAtItsPlace() throws Exception {
		// Three chapter headings follow a short preface; the scan lists only the headings.
		String body = "序\n这是一本书。\n第一章 开始\n正文一行又一行。\n第二章 再会\n正文。\n第三章 结束\n完。\n";
		File file = LocalBookFiles.write(new File(app.getFilesDir(), "novel.txt"), body.getBytes("UTF-8"));
		db.saveLocalBook(file.getPath(), "novel.txt", 0, 0, 0f, new Date());
		// The stored encoding tells the reader how to decode the file's bytes.
		db.saveEncoding(file.getPath(), "UTF-8");
		BookMarkAndContent a = open(new Intent(app, BookMarkAndContent.class)
				.putExtra("bookfile", file.getPath()).putExtra("bookname", "novel.txt"));
		// A txt file has no catalogue until one is created, so the empty bar shows first.
		assertEquals(View.VISIBLE, a.emptyBar.getVisibility());

		a.findViewById(R.id.bookcatelog_create).performClick();
		// The scan shows a progress dialog and runs in the background, so the list is awaited.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		waitUntil("catalogue shown", () -> a.contentAdapter != null && a.findViewById(R.id.bookbox).getVisibility() == View.VISIBLE);
		assertEquals(3, a.contentList.getAdapter().getCount());
		assertNotNull(db.getChapterListByFile(file.getPath()));
		assertEquals("第二章 再会", ((TextView) row(a.contentList, 1).findViewById(R.id.chaptername)).getText().toString().trim());

		click(a.contentList, 1);
		Intent reader = awaitStarted();
		assertEquals(ShowContent.class.getName(), reader.getComponent().getClassName());
		// The place is a byte offset in UTF-8, not a character count: the 25 characters before 第二章
		// take 65 bytes, since each Chinese character is 3 bytes and each newline is 1.
		assertEquals(body.substring(0, body.indexOf("第二章")).getBytes("UTF-8").length, reader.getIntExtra("pos", -1));
		assertTrue(reader.getBooleanExtra("continueread", false));
		assertEquals(file.getPath(), reader.getStringExtra("bookfile"));
	}
}
