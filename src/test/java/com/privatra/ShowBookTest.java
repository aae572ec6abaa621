/*
 * Drives one ShowBookActivity from its offline state to a loaded book, then through its buttons,
 * checking the intents it starts, its toasts and the shelf rows in the shared BookDatabase. The
 * BookService is started only after the screen has opened, so the first load finds no service and
 * the retry click is what loads the book. GlobalDATA.SINGLEBOOKMODE is a static shared by the
 * whole run, so setUp saves and clears it and tearDown puts it back.
 */
package com.privatra;

import static com.privatra.TestSupport.openBook;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The book detail screen (ShowBookActivity) against the stand-in service: loading, the offline bar
 * and its retry, reading, the chapter list, the shelf buttons and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowBookTest {
	/**
	 * Null until the test starts the service; tearDown stops it only when it is set, so a test
	 * that fails before starting it still ends cleanly.
	 */
	private BookService service;
	/**
	 * The SINGLEBOOKMODE value found before this test, put back in tearDown.
	 */
	private boolean singleBookMode;

	/**
	 * Reads a TextView of the screen as a String; the cast throws ClassCastException if the id
	 * names another kind of view.
	 */
	static String text(ShowBookActivity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Before
	public void setUp() {
		singleBookMode = GlobalDATA.SINGLEBOOKMODE;
		GlobalDATA.SINGLEBOOKMODE = false;
	}

	@After
	public void tearDown() {
		GlobalDATA.SINGLEBOOKMODE = singleBookMode;
		if (service != null) {
			service.stop();
		}
	}

	@Test
	public void showsTheBookAfterARetryAndLeadsToReadingAndTheShelf() throws Exception {
		// Every table is emptied first, so the lookups of book 1003 below see only rows written by
		// this test's screens.
		BookDatabase db = TestSupport.emptyDatabase();
		// the service is not up yet: the offline bar, then its retry
		final ShowBookActivity screen = openBook(1003);
		assertEquals(View.VISIBLE, screen.offnetBar.getVisibility());
		assertEquals(View.GONE, screen.bookBox.getVisibility());
		// Started only now, after the screen has given up, so the retry click below is what
		// fetches the book.
		service = TestSupport.startService();
		screen.findViewById(R.id.offnet_button).performClick();
		// The fetch runs off the main thread; waitUntil keeps idling the main looper until the
		// result has been posted and shown.
		waitUntil("book shown", () -> screen.bookBox.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.offnetBar.getVisibility());
		assertEquals("一剑霜寒", text(screen, R.id.bookname));
		assertEquals("作者：江不语", text(screen, R.id.author));
		assertEquals("类别：武侠仙侠", text(screen, R.id.category));
		assertEquals("状态：完结", text(screen, R.id.isfinished));
		assertTrue(text(screen, R.id.bookinfo).startsWith("剑客沈寒"));
		// Showing the book also stored it in the database, which the second openBook below relies
		// on.
		assertNotNull(db.getBookById(1003));
		final ImageView cover = (ImageView) screen.findViewById(R.id.bookimg);
		// The cover arrives separately from the text, so it gets its own wait.
		waitUntil("cover shown", () -> cover.getDrawable() != null);

		screen.findViewById(R.id.readbookbtn).performClick();
		// getNextStartedActivity takes the intent off the queue, so each click's intent is read
		// right after that click.
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowContent.class.getName(), read.getComponent().getClassName());
		assertEquals(1003, read.getIntExtra("bookid", 0));
		screen.findViewById(R.id.readbtn).performClick();
		Intent contents = shadowOf(screen).getNextStartedActivity();
		assertEquals(ReadBookActivity.class.getName(), contents.getComponent().getClassName());
		assertEquals("一剑霜寒", contents.getStringExtra("bookname"));
		assertEquals("完结", contents.getStringExtra("bookisfinished"));

		View add = screen.findViewById(R.id.addshelf);
		View remove = screen.findViewById(R.id.deleteshelf);
		add.performClick();
		assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
		// The shelf row stays after removal; only its shelfmod changes, 1 on the shelf and 0 off
		// it.
		assertEquals(1, db.getShelfEntry(1003).getShelfmod());
		assertEquals(View.GONE, add.getVisibility());
		remove.performClick();
		assertEquals("成功从书架上删除", ShadowToast.getTextOfLatestToast());
		assertEquals(0, db.getShelfEntry(1003).getShelfmod());
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(View.GONE, remove.getVisibility());

		// Tapping top_text1 finishes the screen, which isFinishing confirms.
		screen.findViewById(R.id.top_text1).performClick();
		assertTrue(screen.isFinishing());

		// taken off the shelf, the book opens again (now from the database) with the add button
		ShowBookActivity again = openBook(1003);
		assertEquals(View.VISIBLE, again.bookBox.getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.addshelf).getVisibility());
		// The book is put back on the shelf behind the screen's back; a freshly opened screen
		// reads this and shows delete instead of add.
		db.addToShelf(1003);
		again = openBook(1003);
		assertEquals(View.GONE, again.findViewById(R.id.addshelf).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.deleteshelf).getVisibility());
	}
}
