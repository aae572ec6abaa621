/*
 * Loads the rank and hot lists from a local book service and checks the book ids each tab shows,
 * paging through the rank list and opening rows. Each test starts with an empty database; the rank
 * test starts the service only after the screen has shown its offline bar, so the retry button's
 * load is tested, and tearDown stops the service only if one was started. The ids helper joins row
 * book ids with commas so a whole list compares in one assertion.
 */
package com.privatra;

import static com.privatra.TestSupport.openRow;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.privatra.entity.RankListEntity;
import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The rank list (RankActivity) and the hot list (HotActivity) from the stand-in service's GetRank
 * and GetHot.
 */
@RunWith(RobolectricTestRunner.class)
public class RankHotTest {
	private BookService service;

	@Before
	public void setUp() {
		TestSupport.emptyDatabase();
	}

	@After
	public void tearDown() {
		if (service != null) {
			service.stop();
		}
	}

	/** The book ids of a list's rows. */
	static String ids(List<RankListEntity> rows) {
		StringBuilder sb = new StringBuilder();
		for (RankListEntity row : rows) {
			// A comma goes before every id but the first: rows 1002, 1004 give "1002,1004".
			sb.append(sb.length() == 0 ? "" : ",").append(row.bookid);
		}
		return sb.toString();
	}

	@Test
	public void rankTabsPagesRetryAndOpen() throws Exception {
		// a service with more books than a page: three a page here
		ActivityController<RankActivity> controller = Robolectric.buildActivity(RankActivity.class);
		final RankActivity screen = controller.get();
		// Set between get() and setup(), so the very first load already uses a three-book page.
		screen.pageSize = 3;
		controller.setup();
		// No service runs yet, so the first load fails and shows the offline bar.
		waitUntil("offline bar", () -> screen.offnetLayout.getVisibility() == View.VISIBLE);
		service = TestSupport.startService();
		// Retrying after the service starts hides the bar and shows the list.
		screen.findViewById(R.id.offnet_button).performClick();
		waitUntil("first page", () -> screen.bookList.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.offnetLayout.getVisibility());
		// newest updates first
		assertEquals("1002,1004,1005", ids(screen.rankList));

		// Position 3 is the footer after the three rows; its view is kept so later clicks and text
		// checks use the same footer.
		View more = screen.bookList.getAdapter().getView(3, null, screen.bookList);
		final TextView footerText = (TextView) more.findViewById(R.id.listview_footer_text);
		more.performClick();
		waitUntil("second page", () -> screen.rankList.size() == 6);
		assertEquals("显示更多", footerText.getText().toString());
		more.performClick();
		// Eight books in all: pages of 3, 3 and 2 give 3, 6, then 8 rows.
		waitUntil("third page", () -> screen.rankList.size() == 8);
		// Only the press after the short last page shows the end text.
		more.performClick();
		waitUntil("end of the list", () -> "暂无更多数据".equals(footerText.getText().toString()));
		assertEquals(View.GONE, screen.offnetLayout.getVisibility());
		// The adapter counts the footer too, hence the minus one.
		assertEquals(8, screen.bookList.getAdapter().getCount() - 1);
		// Row 7 is the last of the eight rows.
		assertEquals(1006, openRow(screen, screen.bookList, 7));

		// finished books; the same tab again keeps the list
		screen.findViewById(R.id.btn_finish).performClick();
		waitUntil("finished tab", () -> ids(screen.rankList).equals("1001,1003,1006"));
		// Pressing the selected tab again does not reload, so the list stays visible.
		screen.findViewById(R.id.btn_finish).performClick();
		assertEquals(View.VISIBLE, screen.bookList.getVisibility());
		assertEquals("显示更多", footerText.getText().toString());
		// The finished list has exactly three books, a full page, so the footer still offers more
		// until this press finds none.
		more.performClick();
		waitUntil("end of the finished list", () -> "暂无更多数据".equals(footerText.getText().toString()));
		screen.findViewById(R.id.btn_mm).performClick();
		// Two books, fewer than a page.
		waitUntil("tab for women readers", () -> ids(screen.rankList).equals("1005,1002"));
		assertEquals(1002, openRow(screen, screen.bookList, 1));
	}

	@Test
	public void hotTabsOpenABookAndBackGoesHome() throws Exception {
		// Here the service runs before the screen opens, so the list loads at once.
		service = TestSupport.startService();
		final HotActivity screen = Robolectric.buildActivity(HotActivity.class).setup().get();
		waitUntil("hot list", () -> screen.bookList.getVisibility() == View.VISIBLE);
		// The hot order differs from the rank order for the same eight books.
		assertEquals("1001,1005,1002,1007,1003,1008,1006,1004", ids(screen.rankList));
		int[] tabs = { R.id.btn_finish, R.id.btn_mm, R.id.btn_all };
		String[] lists = { "1001,1003,1006", "1005,1002", "1001,1005,1002,1007,1003,1008,1006,1004" };
		for (int i = 0; i < tabs.length; i++) {
			screen.findViewById(tabs[i]).performClick();
			final String expected = lists[i];
			waitUntil("hot tab " + i, () -> screen.bookList.getVisibility() == View.VISIBLE
					&& ids(screen.rankList).equals(expected));
		}
		// the same tab again keeps the list
		screen.findViewById(R.id.btn_all).performClick();
		assertEquals(View.VISIBLE, screen.bookList.getVisibility());
		View row = screen.bookList.getAdapter().getView(1, null, screen.bookList);
		assertEquals("雨巷咖啡馆", ((TextView) row.findViewById(R.id.bookname)).getText().toString());
		assertEquals(1005, openRow(screen, screen.bookList, 1));

		// Back is handled: onKeyDown returns true, starts the home screen and finishes this one.
		assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(LocalActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		// Back starts only one screen.
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
