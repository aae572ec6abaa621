/*
 * Helpers for the home and shelf tests. open builds LocalActivity and keeps the Shelf that runs as
 * tab0, and menu drives the top popup. cell finds a book by its title in either display mode,
 * while tap and longPress send a real down/up touch pair at a point on that book's cover. Each
 * step idles the app for a set number of milliseconds, so that threads and posted work have run
 * before the caller checks.
 */
package com.privatra;

import static com.privatra.TestSupport.idle;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra52416.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * For the home and shelf tests: the home screen with its shelf tab, and the user's taps on it.
 */
class HomeScreen {
	final LocalActivity home;
	final Shelf shelf;

	private HomeScreen(LocalActivity home) {
		this.home = home;
		// The shelf is the activity registered as tab0 in the home screen's local activity
		// manager.
		this.shelf = (Shelf) home.getLocalActivityManager().getActivity("tab0");
	}

	/** Opens the home screen as the app does and lets its shelf show (covers load on threads). */
	static HomeScreen open() {
		HomeScreen screen = new HomeScreen(Robolectric.buildActivity(LocalActivity.class).setup().get());
		idle(300);
		return screen;
	}

	/** Picks an item of the top menu's popup (0 sort ... 6 manage). */
	void menu(int item) {
		home.findViewById(R.id.top_menu).performClick();
		// The popup's grid gets a click at position item, with item as its id and no row view.
		shelf.menuPopup.grid.performItemClick(null, item, item);
		idle(100);
	}

	/** The grid cell or list row showing that name. */
	View cell(String name) {
		// In displayMode 0 each list row is one cell; otherwise each row of gridView is a
		// ViewGroup whose children are cells.
		ListView list = shelf.displayMode == 0 ? shelf.listView : shelf.gridView;
		for (int r = 0; r < list.getChildCount(); r++) {
			View row = list.getChildAt(r);
			ViewGroup cells = shelf.displayMode == 0 ? null : (ViewGroup) row;
			int n = cells == null ? 1 : cells.getChildCount();
			for (int c = 0; c < n; c++) {
				View cell = cells == null ? row : cells.getChildAt(c);
				TextView title = (TextView) cell.findViewById(R.id.bookname);
				if (title != null && title.getText().toString().equals(name)) {
					return cell;
				}
			}
		}
		// fail throws, so the return after it never runs.
		fail("not on the shelf: " + name);
		return null;
	}

	/** Taps a book, folder or back row as a finger would: on its cover, right of its middle. */
	void tap(String name) {
		touch(name, 0);
	}

	/** Holds a finger on a book's cover: the shelf's context menu opens, as a popup list. */
	ListView longPress(String name) {
		touch(name, 1000);
		// A long press shows the context menu as the application's latest popup window, whose
		// content is a ListView.
		return (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private void touch(String name, long holdMillis) {
		idle(50);
		View cell = cell(name);
		ListView list = (ListView) (shelf.displayMode == 0 ? shelf.listView : shelf.gridView);
		View img = cell.findViewById(R.id.bookimg);
		// The point lies three quarters across and halfway down the cover image, first in the
		// cell's coordinates.
		float x = img.getLeft() + img.getWidth() * 3 / 4f;
		float y = img.getTop() + img.getHeight() / 2f;
		// Adding the offset of each ancestor up to the list turns the point into list coordinates,
		// which dispatchTouchEvent expects.
		for (View v = cell; v != list; v = (View) v.getParent()) {
			x += v.getLeft();
			y += v.getTop();
		}
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Idling between down and up: holdMillis 0 gives a tap, and 1000 is held long enough to
		// count as a long press.
		idle(holdMillis);
		// The up event is stamped holdMillis + 50 ms after the down, so the gesture's length
		// matches the time that passed.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + holdMillis + 50, MotionEvent.ACTION_UP, x, y, 0));
		idle(300);
	}
}
