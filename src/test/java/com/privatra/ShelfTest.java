/*
 * Tests the home screen's shelf with the local book service running and an empty database for each
 * test. Rows go straight in through BookDatabase: online books with onShelf, local files with
 * addLocalBook. Their read times fix the default order and the continue bar. HomeScreen opens the
 * screen and finds cells by name, GlobalDATA.mIsFirstRun is set true before each test, and started
 * screens are read with nextStarted. The tests cover covers and badges, the rotating header,
 * display and sort modes kept in ReadSettingEntity, folders, the empty bar, resuming, searching,
 * clearing and the long-press menu.
 */
package com.privatra;

import static com.privatra.TestSupport.idle;
import static com.privatra.TestSupport.nextStarted;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.FileCache;
import com.privatra.view.HongGridView;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The shelf on the home screen: what it shows, opening a book, sorting, clearing, searching and the
 * long-press menu.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfTest {
	/**
	 * Cover URLs used by online books 1001 and 1003.
	 */
	private static final String BUNDLED = "http://img.bookservice.example/cover/1001.png";
	private static final String DOWNLOADED = "http://img.bookservice.example/cover/1003.png";
	/** Covers are kept in memory by URL for the whole run: this one is shown by this test only. */
	private static final String DOWNLOADED_HERE = "http://img.bookservice.example/cover/1008.png";
	/**
	 * Started in setUp and stopped in tearDown for every test.
	 */
	private BookService service;
	private BookDatabase db;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.emptyDatabase();
		GlobalDATA.mIsFirstRun = true;
		service = TestSupport.startService();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** An online book on the shelf, with the service's chapter count unless it has new chapters. */
	private void onShelf(int bookId, String name, String cover, int chapters, boolean newChapters, long readAt) {
		// Writes the shelf row, then its chapter info. The new-chapter flag is 1 or 0, and both
		// writes are stamped with readAt.
		db.insertShelfBook(bookId, name, 0, 0, "", cover, 0f, new Date(readAt));
		db.updateShelfChapterInfo(bookId, newChapters ? 1 : 0, chapters, new Date(readAt));
	}

	/**
	 * The cover image of the cell titled name.
	 */
	private static ImageView cover(HomeScreen screen, String name) {
		return (ImageView) screen.cell(name).findViewById(R.id.bookimg);
	}

	@Test
	public void coversBadgeHeaderAndTheDisplayModeKeptAcrossStarts() {
		onShelf(1001, "青石灯", BUNDLED, 3, false, 1000);
		onShelf(1008, "最后一局", DOWNLOADED_HERE, 2, true, 2000);
		db.addLocalBook("/sdcard/雨夜.txt", "雨夜.txt", 0, 0, 0f, new Date(3000));
		db.addLocalBook("/sdcard/晴天.txt", "晴天.txt", 0, 0, 0f, new Date(4000));
		HomeScreen screen = HomeScreen.open();
		// Book 1008's cover is fetched from the service. The test waits until FileCache holds it,
		// then idles 300 so the image reaches its cell.
		waitUntil("the downloaded cover", () -> new FileCache().isImageCached(DOWNLOADED_HERE));
		idle(300);

		assertEquals(View.VISIBLE, screen.shelf.gridView.getVisibility());
		assertNotNull(cover(screen, "青石灯").getDrawable());
		assertNotNull(cover(screen, "最后一局").getDrawable());
		assertNotNull(cover(screen, "雨夜").getDrawable());
		// Each local file gets its own drawable rather than one shared instance.
		assertNotSame(cover(screen, "雨夜").getDrawable(), cover(screen, "晴天").getDrawable());
		ImageView badge = (ImageView) screen.cell("最后一局").findViewById(R.id.updateImg);
		// Only the book stored with the new-chapter flag shows the badge.
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertNotNull(badge.getDrawable());
		assertEquals(View.GONE, screen.cell("青石灯").findViewById(R.id.updateImg).getVisibility());
		// 晴天 was read last, at 4000, so the continue bar names it.
		assertEquals("上次 : 晴天", screen.shelf.continueButton.getText().toString());

		// the header's texts take turns; each links to its page of the store
		assertEquals("每日签到，领取奖励", screen.shelf.headerText.getText().toString());
		screen.shelf.headerView.performClick();
		assertTrue(nextStarted().getBooleanExtra("gotosign", false));
		// After idle(4000) the header has moved to its next text, which opens the store with
		// gotofree set.
		idle(4000);
		assertEquals("限时免费，好书免费读", screen.shelf.headerText.getText().toString());
		screen.shelf.headerView.performClick();
		Intent store = nextStarted();
		assertEquals(OnlineActivity.class.getName(), store.getComponent().getClassName());
		assertTrue(store.getBooleanExtra("gotofree", false));

		// Menu item 3 switches to the list and item 4 back to the grid. A newly opened screen
		// keeps display mode 0 from the stored setting.
		screen.menu(3);
		assertEquals(View.VISIBLE, screen.shelf.listView.getVisibility());
		assertEquals(View.GONE, screen.shelf.gridView.getVisibility());
		HomeScreen again = HomeScreen.open();
		assertEquals(0, again.shelf.displayMode);
		assertEquals(View.VISIBLE, again.shelf.listView.getVisibility());
		// In list mode, a local file's progress text is its path.
		assertEquals("/sdcard/雨夜.txt", ((TextView) again.cell("雨夜").findViewById(R.id.progress)).getText().toString());
		again.menu(4);
		assertEquals(1, new ReadSettingEntity(RuntimeEnvironment.getApplication()).getShelfDisplay());
		assertEquals(View.VISIBLE, again.shelf.gridView.getVisibility());
	}

	@Test
	public void inTheListADottedTitleGetsACoverAFolderRowShowsNoBookTextAndTheHeaderNoBook() {
		new ReadSettingEntity(RuntimeEnvironment.getApplication()).setShelfDisplay(0);
		TestSupport.folder(db, "武侠");
		// A title containing a dot, with no cover URL, is still expected to get a cover image.
		onShelf(1005, "第1.5卷", "", 2, false, 2000);
		db.saveBook(1005, "第1.5卷", 100502, 12, "第二章", "", 0.5f, new Date(2000));
		HomeScreen screen = HomeScreen.open();
		assertNotNull(cover(screen, "第1.5卷").getDrawable());

		// the book's row drawn again for the folder, as the list recycles rows
		View row = screen.shelf.adapter.getView(0, screen.cell("第1.5卷"), screen.shelf.listView);
		assertEquals("武侠", ((TextView) row.findViewById(R.id.bookname)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.progress)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.readdate)).getText().toString());

		nextStarted();
		// nextStarted first drains any intent queued earlier. The header at position 0 then starts
		// nothing.
		screen.shelf.listView.performItemClick(screen.shelf.headerView, 0, 0);
		assertNull(nextStarted());
	}

	@Test
	public void coverTapsFindTheirBookAfterTheScreenTurnsAndAClearedListenerTakesNone() {
		onShelf(1001, "青石灯", BUNDLED, 3, false, 3000);
		db.addLocalBook("/sdcard/雨夜.txt", "雨夜.txt", 0, 0, 0f, new Date(2000));
		db.addLocalBook("/sdcard/晴天.txt", "晴天.txt", 0, 0, 0f, new Date(1000));
		// Local files are opened by path, passed as the bookfile extra.
		HomeScreen.open().tap("雨夜");
		assertEquals("/sdcard/雨夜.txt", nextStarted().getStringExtra("bookfile"));
		// the screen turns: the shelf is built again, its covers further apart
		RuntimeEnvironment.setQualifiers("+land");
		HomeScreen screen = HomeScreen.open();
		screen.tap("雨夜");
		assertEquals("/sdcard/雨夜.txt", nextStarted().getStringExtra("bookfile"));

		// With the listener cleared, a tap starts nothing.
		screen.shelf.gridView.setOnItemClickListener(null);
		screen.tap("雨夜");
		assertNull(nextStarted());

		// a grid that finds its own column count, one cover wide
		HongGridView grid = new HongGridView(screen.shelf);
		// Measured at 480 by 800 with setColumns(-1), so the grid works out its own column count.
		// It still takes the shelf adapter's four items.
		grid.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		grid.setColumns(-1);
		grid.setAdapter(screen.shelf.adapter);
		assertEquals(4, grid.getAdapter().getCount());
	}

	@Test
	public void foldersOpenWithABackRowAlsoWhenPreloadedAtStart() {
		ShelfEntity folder = new ShelfEntity();
		folder.setBookname("武侠");
		folder.setFiletype(1);
		folder.setShelfmod(1);
		// Built by hand as a folder row, with file type 1 and shelf mod 1.
		int folderId = (int) db.addShelfEntity(folder);
		onShelf(1003, "一剑霜寒", DOWNLOADED, 2, false, 2000);
		onShelf(1001, "青石灯", BUNDLED, 3, false, 1000);
		// Book 1003 moves into the folder, leaving the folder and book 1001 at the root.
		db.moveToParent(db.getShelfEntry(1003).getId(), folderId);
		// RunCountTask runs before the screen opens; this is the preloaded-at-start case the
		// folder must still handle.
		new RunCountTask(RuntimeEnvironment.getApplication()).run();

		HomeScreen screen = HomeScreen.open();
		assertEquals(2, screen.shelf.shelfList.size());
		screen.tap("武侠");
		// Entering a folder sets parentId to its id and puts the back row first. Tapping the back
		// row returns to root 0.
		assertEquals(folderId, screen.shelf.parentId);
		assertEquals("返回上一级", screen.shelf.shelfList.get(0).getBookname());
		assertEquals("一剑霜寒", screen.shelf.shelfList.get(1).getBookname());
		screen.tap("返回上一级");
		assertEquals(0, screen.shelf.parentId);
		assertEquals(2, screen.shelf.shelfList.size());
	}

	@Test
	public void anEmptyShelfShowsTheBarWithItsFileAndStoreLinks() {
		HomeScreen screen = HomeScreen.open();
		// With no rows the empty bar shows. Its two links open FileList and OnlineActivity.
		assertEquals(View.VISIBLE, screen.shelf.emptyBar.getVisibility());
		screen.shelf.findViewById(R.id.shelf_gotoFile).performClick();
		assertEquals(FileList.class.getName(), nextStarted().getComponent().getClassName());
		screen.shelf.findViewById(R.id.shelf_gotoWeb).performClick();
		assertEquals(OnlineActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void aBookOpensAndTheContinueBarResumesTheLastReadWhereItWasLeft() {
		onShelf(1001, "青石灯", BUNDLED, 3, false, 1000);
		onShelf(1003, "一剑霜寒", DOWNLOADED, 2, false, 2000);
		// saveBook stamps 1003 later, at 5000, so it becomes the continue bar's book, with chapter
		// 100302 and page offset 12.
		db.saveBook(1003, "一剑霜寒", 100302, 12, "第二章 旧约", DOWNLOADED, 0.5f, new Date(5000));
		HomeScreen screen = HomeScreen.open();

		screen.tap("青石灯");
		assertEquals(1001, nextStarted().getIntExtra("bookid", 0));
		assertEquals("上次 : 一剑霜寒", screen.shelf.continueButton.getText().toString());
		screen.shelf.continueButton.performClick();
		Intent resume = nextStarted();
		assertEquals(ShowContent.class.getName(), resume.getComponent().getClassName());
		ShowContent reader = Robolectric.buildActivity(ShowContent.class, resume).setup().get();
		// The chapter loads asynchronously, so the test waits for it. The offset 12 given to
		// saveBook must then be the page factory's offset.
		waitUntil("the chapter", () -> reader.entity != null && reader.entity.Chapter_ID == 100302);
		assertEquals(1003, reader.bookid);
		assertEquals(12, reader.pagefactory.getPageOffset());
	}

	@Test
	public void sortByNameOrReadTimeClearAfterConfirmingAndSearch() {
		onShelf(1001, "青石灯", BUNDLED, 3, false, 1000);
		onShelf(1003, "一剑霜寒", DOWNLOADED, 2, false, 3000);
		onShelf(1005, "雨巷咖啡馆", "", 2, false, 2000);
		HomeScreen screen = HomeScreen.open();
		// The default order is by read time, newest first: 3000, 2000, 1000.
		assertEquals("一剑霜寒|雨巷咖啡馆|青石灯", names(screen));

		screen.menu(0);
		// Sort item 0 orders by name and is stored as 0. Item 1 returns to read-time order.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("青石灯|一剑霜寒|雨巷咖啡馆", names(screen));
		assertEquals(0, new ReadSettingEntity(RuntimeEnvironment.getApplication()).getShelfSort());
		screen.menu(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("一剑霜寒|雨巷咖啡馆|青石灯", names(screen));

		screen.menu(2);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(search).getView()).setText("剑");
		search.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("返回书架列表|一剑霜寒", names(screen));
		screen.tap("返回书架列表");
		assertEquals(3, screen.shelf.shelfList.size());

		screen.menu(1);
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认清空书架？", shadowOf(clear).getTitle().toString());
		// The negative button keeps all three rows. The positive one empties the shelf, shows the
		// empty bar and removes the cleared book from the continue bar.
		clear.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle(100);
		assertEquals(3, db.getShelfChildren(0).size());
		screen.menu(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertTrue(db.getShelfChildren(0).isEmpty());
		assertEquals(0, screen.shelf.adapter.getCount());
		assertEquals(View.VISIBLE, screen.shelf.emptyBar.getVisibility());
		assertFalse(screen.shelf.continueButton.getText().toString().contains("青石灯"));
	}

	/**
	 * Joins the adapter's titles with | in shown order, for one-line comparisons.
	 */
	private static String names(HomeScreen screen) {
		StringBuilder out = new StringBuilder();
		ListAdapter shown = screen.shelf.adapter;
		for (int i = 0; i < shown.getCount(); i++) {
			out.append(i > 0 ? "|" : "").append(((ShelfEntity) shown.getItem(i)).getBookname());
		}
		return out.toString();
	}

	@Test
	public void longPressOffersBookInfoAndDeleteAfterConfirming() {
		onShelf(1001, "青石灯", BUNDLED, 3, false, 2000);
		onShelf(1003, "一剑霜寒", DOWNLOADED, 2, false, 1000);
		HomeScreen screen = HomeScreen.open();

		// the popup's row 0 is the menu's title, the book's name
		ListView menu = screen.longPress("一剑霜寒");
		// Item 1 opens ShowBookActivity for the pressed book.
		assertEquals("图书信息", menu.getAdapter().getItem(1).toString());
		menu.performItemClick(null, 1, 1);
		Intent info = nextStarted();
		assertEquals(ShowBookActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(1003, info.getIntExtra("bookid", 0));

		menu = screen.longPress("一剑霜寒");
		// Delete is the last item. It asks for confirmation first, then removes the row and shows
		// a toast.
		int last = menu.getAdapter().getCount() - 1;
		assertEquals("删除本书", menu.getAdapter().getItem(last).toString());
		menu.performItemClick(null, last, last);
		idle(100);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认删除 《一剑霜寒》?一旦删除无法恢复。", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertNull(db.getShelfEntry(1003));
		assertEquals("青石灯", names(screen));
	}
}
