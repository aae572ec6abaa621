/*
 * Runs the download manager activity against a BookService and an emptied database. The test seeds
 * downloads in several states, builds the activity and reads its rows through row(), which makes
 * the ListView create its child views. It then presses the row buttons and uses statusOf() to
 * follow each book's stored status. tearDown tears the activity down before stopping the service,
 * and resets the static ShowBookActivity flag the test sets.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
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
import org.robolectric.android.controller.ActivityController;

/**
 * The download manager (DownloadList, DownloadAdapter and its row buttons) with downloads from the
 * stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {
	private BookService service;
	private BookDatabase db;
	/**
	 * The controller is kept so that tearDown can tear down the activity the test built.
	 */
	private ActivityController<DownloadList> controller;

	@Before
	public void setUp() throws Exception {
		service = TestSupport.startService();
		db = TestSupport.emptyDatabase();
	}

	@After
	public void tearDown() {
		// ends the refresh thread
		if (controller != null) {
			controller.pause().stop().destroy();
		}
		service.stop();
		// The test sets this static flag, so it is reset here to keep it from leaking into later
		// tests.
		ShowBookActivity.hasLoaded = false;
	}

	private static View row(DownloadList screen, int position) {
		ListView list = screen.bookListView;
		// populateItems makes the ListView create its child views, so getChildAt returns the rows
		// on screen.
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Scans the lists for statuses 0 to 3 and returns the first that holds the book, or -1 when
	 * none does.
	 */
	private int statusOf(int bookId) {
		for (int s = 0; s < 4; s++) {
			for (DownloadEntity d : db.getDownloadList(s)) {
				if (d.getBookid() == bookId) {
					return s;
				}
			}
		}
		return -1;
	}

	@Test
	public void rowsShowProgressAndTheirButtonsPauseContinueAndRetry() throws Exception {
		// a running download confirmed on the detail screen, a failed one and a finished one
		GlobalDATA app = (GlobalDATA) RuntimeEnvironment.getApplication();
		// Status 3 is the state shown as a failed row; status 1 is the finished state that the
		// later waits look for.
		db.addDownloadBook(1003, 2, 0, "一剑霜寒");
		db.updateDownloadStatus(1003, 3);
		db.addDownloadBook(1004, 2, 1, "竹林听剑");
		app.setDownloadRunning(1004, true);
		// Marks the download as confirmed on the detail screen; pausing must clear this flag.
		ShowBookActivity.hasLoaded = true;
		db.addDownloadBook(1006, 2, 2, "长河落日");
		db.updateDownloadStatus(1006, 1);

		controller = Robolectric.buildActivity(DownloadList.class).setup();
		final DownloadList screen = controller.get();
		// The downloading tab holds only 1003 and 1004, since 1006 is finished; the count is
		// awaited because the list fills off the main thread.
		waitUntil("downloading tab shown", () -> screen.adapter != null && screen.adapter.getCount() == 2);
		View failed = row(screen, 0);
		View running = row(screen, 1);
		assertEquals("一剑霜寒", text(failed, R.id.download_bookname));
		assertEquals("下载出错", text(failed, R.id.download_speed));
		assertEquals("重试", text(failed, R.id.download_pause));
		assertEquals("正在下载", text(running, R.id.download_speed));
		// One of two chapters is done, shown as 1/2 and a progress of 50.
		assertEquals("1/2", text(running, R.id.download_size));
		assertEquals(50, ((ProgressBar) running.findViewById(R.id.download_progress)).getProgress());

		// pause: only the tapped row turns to "continue"; the detail screen may download again
		running.findViewById(R.id.download_pause).performClick();
		assertEquals("继续", text(running, R.id.download_pause));
		assertEquals("重试", text(failed, R.id.download_pause));
		// Pausing keeps status 2 and clears the running flag in GlobalDATA.
		assertEquals(2, statusOf(1004));
		assertFalse(app.isDownloadRunning(1004));
		assertFalse(ShowBookActivity.hasLoaded);

		// Retrying the failed row restarts its download from the service.
		failed.findViewById(R.id.download_pause).performClick();
		assertEquals("暂停", text(failed, R.id.download_pause));
		assertEquals("继续", text(running, R.id.download_pause));
		waitUntil("retried download finished", () -> statusOf(1003) == 1);
		// A finished download leaves the downloading tab, so the paused row becomes row 0.
		waitUntil("only the paused row left", () -> screen.adapter.getCount() == 1);
		row(screen, 0).findViewById(R.id.download_pause).performClick();
		waitUntil("continued download finished", () -> statusOf(1004) == 1);
		// Both chapters of 1004 are stored once the continued download ends.
		assertEquals(2, db.getChapters(1004).size());

		screen.findViewById(R.id.btn_finish).performClick();
		// The finished tab now holds 1003, 1004 and 1006.
		waitUntil("finished tab shown", () -> screen.adapter.getCount() == 3);
		assertEquals("下载完成", text(row(screen, 2), R.id.download_speed));
		assertEquals("2/2", text(row(screen, 1), R.id.download_size));
		// Row 1 is book 1004; tapping a finished row opens it in the reader.
		screen.bookListView.performItemClick(row(screen, 1), 1, 0);
		Intent read = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowContent.class.getName(), read.getComponent().getClassName());
		assertEquals(1004, read.getIntExtra("bookid", 0));
	}
}
