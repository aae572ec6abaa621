package com.privatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.privatra.sqlite.BookDatabase;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * The reader tests' shared steps: an empty library, a touch on the page, and a bounded wait (up
 * to 20 s) for work the reader hands to other threads, running the main looper between polls.
 */
final class ReaderWait {
	private ReaderWait() {
	}

	static BookDatabase emptyDatabase() {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		for (String table : BookDatabase.tableNames) {
			db.getWritableDatabase().delete(table, null, null);
		}
		return db;
	}

	static void until(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(what, done.call());
	}

	/** A tap at a fraction of the screen's width and height: right side turns on, left side back. */
	static void tap(ShowContent reader, float x, float y) {
		long t = SystemClock.uptimeMillis();
		float px = reader.screenWidth * x;
		float py = reader.screenHeight * y;
		reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
