/*
 * Static helpers the test classes share. emptyDatabase and startService both re-create UrlBuilder
 * on the current application, so either may be called first; waitUntil and idle alternate
 * main-looper time with real sleeps, which lets worker threads finish and post back. The tap
 * helpers inject clicks and touches the way the framework delivers them, and assertEndsTheApp
 * turns System.exit into an exception the test can check.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra.entity.UserEntity;
import com.privatra.net.UrlBuilder;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.WebServiceClient;
import com.privatra52416.R;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The tests' shared steps: an empty library, the stand-in book service as the network, a signed-in
 * user, bounded waits for work on other threads, and the user's taps that several test classes make.
 */
public final class TestSupport {
	/**
	 * No instances; every member is static.
	 */
	private TestSupport() {
	}

	/**
	 * Empties every table (the database is one for the whole run) and points UrlBuilder, which keeps
	 * a static context, at this test's application.
	 */
	public static BookDatabase emptyDatabase() {
		BookDatabase db = BookDatabase.getInstance(RuntimeEnvironment.getApplication());
		for (String table : BookDatabase.tableNames) {
			// delete with a null where clause removes every row of the table.
			db.getWritableDatabase().delete(table, null, null);
		}
		// and numbers rows from 1 again, as on a new phone
		db.getWritableDatabase().delete("sqlite_sequence", null, null);
		// The new object is dropped; only its constructor's effect on UrlBuilder's static context
		// is wanted.
		new UrlBuilder(RuntimeEnvironment.getApplication());
		return db;
	}

	/** A folder on the shelf, as the shelf keeps one; returns its id. */
	static int folder(BookDatabase db, String name) {
		ShelfEntity folder = new ShelfEntity();
		folder.setBookname(name);
		folder.setFiletype(1);
		folder.setShelfmod(1);
		// The row id comes back as a long and is narrowed to int for callers.
		return (int) db.addShelfEntity(folder);
	}

	/** Starts the stand-in book service as the network (stop it in @After), UrlBuilder on this application. */
	public static BookService startService() throws IOException {
		BookService service = BookService.startAndUseAsProxy();
		new UrlBuilder(RuntimeEnvironment.getApplication());
		return service;
	}

	/** Signs in at the stand-in service as LoginRequestTask does: the typed name, the usercode as password. */
	public static UserEntity serviceLogin(String name) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("action", "login"));
		form.add(new BasicNameValuePair("username", name));
		form.add(new BasicNameValuePair("password", "123456"));
		UserEntity user = WebServiceClient.getUser("https://android.novelsite.example/login.php", form, null);
		user.Name = name;
		user.Password = user.usercode;
		return user;
	}

	/** The app's user as a login leaves it (the name, the usercode as password), the service not asked. */
	static void signIn(String name, String usercode) {
		UserEntity user = new UserEntity();
		user.Name = name;
		user.Password = usercode;
		((GlobalDATA) RuntimeEnvironment.getApplication()).userEntity = user;
	}

	/** Runs the main looper until the condition holds, for some 20 s at most; fails if it never does. */
	public static void waitUntil(String what, BooleanSupplier done) {
		// Up to 1000 rounds of idle plus a 20 ms sleep give the 20 s bound; the condition is
		// tested before each round, so one already true costs no wait.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		// One more idle after the loop, so a result posted during the last sleep still counts
		// before the final check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("waited in vain for " + what, done.getAsBoolean());
	}

	/** Runs the main looper for that much of its time, letting worker threads post back. */
	public static void idle(long millis) {
		// Each 50 ms step of looper time pairs with only 5 ms of real sleep; idle(120) runs steps
		// at t = 0, 50 and 100, that is 150 ms of looper time, and idle(0) runs none.
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			sleep(5);
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// The interrupt flag is set again rather than swallowed, so callers further up can
			// still see the interruption.
			Thread.currentThread().interrupt();
		}
	}

	/** The activity the app asked to start last, or null. */
	public static Intent nextStarted() {
		// The intent returned is removed from the queue, so two calls in a row do not return the
		// same one.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Waits for the app to start an activity (a worker thread's answer may start it) and returns it. */
	public static Intent awaitStarted() {
		// peek rather than get, so the wait leaves the intent in place for nextStarted to return.
		waitUntil("an activity started", () -> shadowOf(RuntimeEnvironment.getApplication())
				.peekNextStartedActivity() != null);
		return nextStarted();
	}

	/** The book detail screen, once it shows the book or its offline bar. */
	static ShowBookActivity openBook(int bookId) {
		final ShowBookActivity screen = Robolectric.buildActivity(ShowBookActivity.class,
				new Intent().putExtra("bookid", bookId)).setup().get();
		// The progress bar going GONE marks the end of loading whether the book or the offline bar
		// followed.
		waitUntil("book or offline bar shown", () -> screen.progressBar.getVisibility() == View.GONE);
		return screen;
	}

	/** Taps a row of a book list and returns the book id handed to the detail screen. */
	static int openRow(Activity screen, ListView list, int position) {
		// The click carries no view and id 0; the tapped screen is then expected to have started
		// ShowBookActivity.
		list.performItemClick(null, position, 0);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(ShowBookActivity.class.getName(), intent.getComponent().getClassName());
		// 0 if the intent has no bookid extra.
		return intent.getIntExtra("bookid", 0);
	}

	/** Types a name and password on a login or bind screen and presses that button. */
	static void submitLogin(Activity screen, int button, String name, String password) {
		((TextView) screen.findViewById(R.id.login_account)).setText(name);
		((TextView) screen.findViewById(R.id.login_password)).setText(password);
		screen.findViewById(button).performClick();
	}

	/** A tap at a fraction of the reader's width and height: right side turns on, left side back. */
	static void tap(ShowContent reader, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Fractions scale by the reader's size: x = 0.9 on a 480-pixel-wide screen taps at 432.
		float px = reader.screenWidth * x;
		float py = reader.screenHeight * y;
		// DOWN and UP at the same point 50 ms apart make a tap; the idle afterwards runs what the
		// tap posted.
		reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, px, py, 0));
		reader.mPageWidget.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, px, py, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a row of a preference screen as the user would. */
	static void tap(PreferenceActivity a, String key) {
		ListView list = a.getListView();
		ListAdapter rows = list.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows are matched by identity with the Preference found for the key; if none matches,
			// the test fails naming the key.
			if (rows.getItem(i) == a.findPreference(key)) {
				list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		fail("no row " + key);
	}

	/** Taps a row through the list, on a row view the adapter made (row null: a new one). */
	static View tap(ListView list, View row, int position) {
		if (row == null) {
			// A null convertView makes the adapter build a new row; the position also serves as
			// the item id in the click.
			row = list.getAdapter().getView(position, null, list);
		}
		list.performItemClick(row, position, position);
		return row;
	}

	/** Runs steps that must end the app: System.exit(0) is caught, and not exiting fails. */
	static void assertEndsTheApp(String failure, Runnable steps) {
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so System.exit(status) inside steps arrives as a SecurityException
		// reading "exit " plus the status instead of stopping the JVM; checkPermission is left
		// empty so every other check passes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			steps.run();
			// fail throws an AssertionError, which the catch below does not take, so steps that
			// return without exiting fail the test.
			fail(failure);
		} catch (SecurityException e) {
			// Any exit status other than 0 fails here.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// The earlier manager is restored in every case, so later tests can exit normally.
			System.setSecurityManager(before);
		}
	}
}
