/*
 * Runs one search session in SearchActivity against the local book service. The page size is cut
 * to two before setup. The first search fails offline because the service starts only afterwards;
 * the retry button then loads results page by page through the list footer. The test then checks
 * that the header row opens nothing, that a result row opens its book, and that tapping a hot word
 * fills the box and searches at once.
 */
package com.privatra;

import static com.privatra.TestSupport.openRow;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Searching (SearchActivity) with the stand-in service's GetSearch.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Started partway through the test, so it can still be null when tearDown runs. It is stopped
	 * after every test that started it.
	 */
	private BookService service;

	@After
	public void tearDown() {
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * Reads the text of the TextView with the given id inside a row, header or footer view.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void searchByWordInPagesOfflineAndOpen() throws Exception {
		TestSupport.emptyDatabase();
		// more results than a page: two a page here
		ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class);
		final SearchActivity screen = controller.get();
		// Set between get and setup so onCreate already uses two rows a page. With three matches,
		// that makes two pages.
		screen.pageSize = 2;
		controller.setup();
		GridView hotWords = (GridView) screen.findViewById(R.id.search_hotwordgridview);
		assertEquals(9, hotWords.getAdapter().getCount());

		// the service is not up yet: the offline view, then its retry
		screen.searchWord.setText(" 不 ");
		screen.findViewById(R.id.btn_search).performClick();
		waitUntil("offline view", () -> screen.offnetBar.getVisibility() == View.VISIBLE);
		service = TestSupport.startService();
		screen.findViewById(R.id.offnet_button).performClick();
		waitUntil("results", () -> screen.booklist.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.hotwordview.getVisibility());
		assertEquals("搜索 不 共找到 3 条结果", text(screen.headerView, R.id.listview_header_text));
		assertEquals(2, screen.resultAdapter.getCount());
		assertEquals(View.VISIBLE, screen.footerView.getVisibility());
		screen.footerView.performClick();
		// The footer click loads a second page of one row, 2 + 1 = 3. After that the footer text
		// changes to the no-more-data message.
		waitUntil("second page", () -> screen.resultAdapter.getCount() == 3);
		assertEquals("暂无更多数据", text(screen.footerView, R.id.listview_footer_text));
		View row = screen.resultAdapter.getView(2, null, screen.booklist);
		assertEquals("竹林听剑", text(row, R.id.bookname));

		// the header opens nothing; the first result opens its book
		screen.booklist.performItemClick(null, 0, 0);
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertEquals(1007, openRow(screen, screen.booklist, 1));

		// a hot word is searched for at once
		hotWords.performItemClick(null, 3, 0);
		assertEquals("武侠", screen.searchWord.getText().toString());
		waitUntil("hot word searched", () -> text(screen.headerView, R.id.listview_header_text)
				.equals("搜索 武侠 共找到 0 条结果"));
	}
}
