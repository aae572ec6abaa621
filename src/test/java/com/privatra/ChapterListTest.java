/*
 * Tests the chapter list screen in two ways: online, reached from the detail screen of book 1002,
 * where rows open the reader or, for a paid chapter, the login page; and offline, where a retry
 * shows the list saved in the database. Each open waits for the progress bar to go away, since the
 * list loads in the background.
 */
package com.privatra;

import static com.privatra.TestSupport.awaitStarted;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter-list screen of an online book (ReadBookActivity), opened from the book detail screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {
	private BookService service;
	private Application app;
	private BookDatabase db;

	@Before
	public void setUp() throws Exception {
		service = TestSupport.startService();
		app = RuntimeEnvironment.getApplication();
		db = TestSupport.emptyDatabase();
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/**
	 * Builds the row view so performItemClick gets a real view for that position.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static String text(ReadBookActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static ReadBookActivity open(Intent intent) throws InterruptedException {
		final ReadBookActivity a = Robolectric.buildActivity(ReadBookActivity.class, intent).setup().get();
		// Loading is done once the progress bar is GONE, whether the list or the offline bar is
		// then shown.
		waitUntil("chapter list loaded", () -> a.progressBar.getVisibility() == View.GONE);
		return a;
	}

	@Test
	public void theBookDetailScreenOpensTheListWhoseRowsOpenTheReaderOrTheLoginPage() throws Exception {
		final ShowBookActivity detail = Robolectric.buildActivity(ShowBookActivity.class,
				new Intent(app, ShowBookActivity.class).putExtra("bookid", 1002)).setup().get();
		waitUntil("book shown", () -> detail.bookBox.getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.readbtn).performClick();
		Intent listIntent = awaitStarted();
		assertEquals(ReadBookActivity.class.getName(), listIntent.getComponent().getClassName());

		ReadBookActivity a = open(listIntent);
		assertEquals("云海骑鲸记", text(a, R.id.bookname));
		assertEquals("作者：苏晚舟", text(a, R.id.author));
		assertEquals("状态：连载中", text(a, R.id.isfinished));
		assertEquals("1/1", text(a, R.id.textpage));
		// Three chapters fit on one page, and the fetched list is saved as JSON for offline use.
		assertEquals(3, a.contentList.getAdapter().getCount());
		assertNotNull(db.loadChapterListJson(1002));

		// Row 1 is the second chapter, 100202, a free one that opens ShowContent with both IDs.
		click(a.contentList, 1);
		Intent reader = awaitStarted();
		assertEquals(ShowContent.class.getName(), reader.getComponent().getClassName());
		assertEquals(1002, reader.getIntExtra("bookid", 0));
		assertEquals(100202, reader.getIntExtra("chapterid", 0));

		// Row 2 is the paid chapter: nothing starts at once, and the login page opens only after
		// the background fetch.
		click(a.contentList, 2);
		assertNull(shadowOf(app).peekNextStartedActivity()); // the fetch runs off the UI thread
		Intent login = awaitStarted();
		assertEquals(WebDialogActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getStringExtra("loadurl").contains("login.php"));
	}

	@Test
	public void offlineTheRetryLoadsTheStoredListWhichPagesAndJumps() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen show its offline bar instead of loading.
		shadowOf(cm).setActiveNetworkInfo(null);
		ReadBookActivity a = open(new Intent(app, ReadBookActivity.class).putExtra("bookid", 1001)
				.putExtra("bookname", "青石灯"));
		assertEquals(View.VISIBLE, a.offnetBar.getVisibility());

		// 120 chapters in 50-row pages give 3 pages: rows 1–50, 51–100 and 101–120.
		List<ChapterEntity> list = new ArrayList<ChapterEntity>();
		for (int i = 1; i <= 120; i++) {
			ChapterEntity c = new ChapterEntity();
			c.Chapter_ID = i;
			c.ChapterName = "第" + i + "章";
			list.add(c);
		}
		// Saved only after the offline open, so it is the retry that finds it.
		db.saveChapterList(1001, new Gson().toJson(list));
		a.findViewById(R.id.offnet_button).performClick();
		final ReadBookActivity shown = a;
		waitUntil("stored list shown", () -> shown.bookBox.getVisibility() == View.VISIBLE);
		assertEquals("1/3", text(a, R.id.textpage));

		a.findViewById(R.id.nextpage).performClick();
		// The stored list pages at once, with no wait.
		assertEquals("2/3", text(a, R.id.textpage));
		a.findViewById(R.id.jump).performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("9");
		// 9 is past page 3, so the jump lands on page 3 with its 20 rows; idling runs the posted
		// update.
		jump.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3/3", text(a, R.id.textpage));
		assertEquals(20, a.contentList.getAdapter().getCount());
		a.findViewById(R.id.nextpage).performClick();
		assertEquals("已经在最后一页", ShadowToast.getTextOfLatestToast());

		click(a.contentList, 19);
		// Row 19 of page 3 is chapter 100 + 19 + 1 = 120.
		assertEquals(120, awaitStarted().getIntExtra("chapterid", 0));
	}
}
