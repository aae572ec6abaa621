/*
 * Walks category browsing against the test book service: the category list, paging one book at a
 * time, the jump dialog, opening a book and leaving. Pages load in the background, so each move is
 * followed by polling the page label or the book box.
 */
package com.privatra;

import static com.privatra.TestSupport.openRow;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Browsing by category (CategoryActivity, then ShowCategory) with the stand-in service's
 * GetCategory.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest {
	/**
	 * Started inside the test, after the database is emptied; tearDown stops it.
	 */
	private BookService service;

	@After
	public void tearDown() {
		service.stop();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the window's decor view, which holds the activity's content views.
	 */
	private static String text(ShowCategory screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	@Test
	public void categoriesThenPagesOfBooksAndOpen() throws Exception {
		TestSupport.emptyDatabase();
		service = TestSupport.startService();
		CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().get();
		ListView list = (ListView) categories.findViewById(R.id.booklist);
		// Six category rows; row 1 is 武侠仙侠, holding 2 books.
		assertEquals(6, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("武侠仙侠", text(row, R.id.content));
		assertEquals("2", text(row, R.id.category_count));
		list.performItemClick(row, 1, 0);
		Intent intent = shadowOf(categories).getNextStartedActivity();
		assertEquals(ShowCategory.class.getName(), intent.getComponent().getClassName());

		// more books than a page: one a page here
		ActivityController<ShowCategory> controller = Robolectric.buildActivity(ShowCategory.class, intent);
		final ShowCategory screen = controller.get();
		screen.pageSize = 1;
		controller.setup();
		assertEquals("武侠仙侠", text(screen, R.id.top_text2));
		waitUntil("first page", () -> screen.bookBox.getVisibility() == View.VISIBLE);
		assertEquals("1/2", text(screen, R.id.textpage));
		assertEquals(1003, screen.rankList.get(0).bookid);

		// On the first page prepage only toasts, with no load to wait for; nextpage on the last
		// page does the same.
		screen.findViewById(R.id.prepage).performClick();
		assertEquals("已经在第一页", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.nextpage).performClick();
		waitUntil("second page", () -> "2/2".equals(text(screen, R.id.textpage)));
		assertEquals(1004, screen.rankList.get(0).bookid);
		screen.findViewById(R.id.nextpage).performClick();
		assertEquals("已经在最后一页", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.prepage).performClick();
		waitUntil("back on the first page", () -> "1/2".equals(text(screen, R.id.textpage)));

		// jump: past the last page goes to the last one
		screen.findViewById(R.id.jump).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		EditText page = (EditText) shadowOf(jump).getView();
		// 9 is past the 2 pages, so the jump lands on page 2, which shows book 1004.
		page.setText("9");
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil("jumped", () -> "2/2".equals(text(screen, R.id.textpage))
				&& screen.bookBox.getVisibility() == View.VISIBLE);
		// openRow opens row 0 of the book list and gives back the opened book's ID.
		assertEquals(1004, openRow(screen, screen.bookList, 0));

		// top_text1 acts as back and finishes the screen.
		screen.findViewById(R.id.top_text1).performClick();
		assertTrue(screen.isFinishing());
	}
}
