/*
 * Runs the app from its launcher Intent inside Robolectric, with BookService started as the
 * network proxy, and prints the home screen it reaches. startToHome plays the system's part: after
 * each slice of main-looper time it takes the next Intent the app asked to start and builds that
 * activity, until it holds a LocalActivity whose current child is a Shelf. describe then walks the
 * visible views for their texts and lists the shelf's entries. StartTest and UpdateCheckTest reuse
 * both static methods, and start stops the service in finally whether or not the home screen
 * opened.
 */
package com.privatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privatra.entity.ShelfEntity;
import com.privatra.stub.BookService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The README's start command (not part of the test run): starts the app as Android's launcher does,
 * with Robolectric as the host and the stand-in book service as its network, follows the screens the
 * app opens until the home screen is up, and prints what the home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		BookService service = BookService.startAndUseAsProxy();
		try {
			LocalActivity home = startToHome();
			assertTrue("the home screen did not open", home != null);
			System.out.println(describe(home));
		} finally {
			service.stop();
		}
	}

	/**
	 * Launches Splash with the launcher's Intent, runs the main looper and opens each activity the app
	 * starts, as the system would, until the home screen shows its shelf; null if it never does.
	 */
	static LocalActivity startToHome() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(RuntimeEnvironment.getApplication(), Splash.class);
		// setup takes the activity through create, start and resume, as a launch by the system
		// would.
		Activity current = Robolectric.buildActivity(Splash.class, launch).setup().get();
		// At most 100 rounds of 100 ms looper time plus 20 ms of real sleep, so a run that never
		// reaches the shelf returns null after some 12 s instead of hanging.
		for (int step = 0; step < 100; step++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Only one queued intent is followed per round; if the app starts several at once, the
			// rest are taken in the following rounds.
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				// The class named by the intent is loaded and narrowed with asSubclass, which
				// throws ClassCastException if it is not an Activity.
				Class<? extends Activity> target = Class.forName(next.getComponent().getClassName())
						.asSubclass(Activity.class);
				current = Robolectric.buildActivity(target, next).setup().get();
			}
			// The home screen is a LocalActivity hosting child activities; it counts as reached
			// only once its current child is a Shelf.
			if (current instanceof LocalActivity && ((LocalActivity) current).getLocalActivityManager().getCurrentActivity() instanceof Shelf) {
				// Another 500 ms of looper time so work posted as the shelf opens has run before
				// the caller reads it.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
				return (LocalActivity) current;
			}
			// idleFor only moves the looper's clock; this real sleep gives worker threads time to
			// post back.
			Thread.sleep(20);
		}
		return null;
	}

	/** The texts shown on the home screen, then the books on its shelf. */
	static String describe(LocalActivity home) {
		List<String> texts = new ArrayList<String>();
		collectTexts(home.getWindow().getDecorView(), texts);
		StringBuilder out = new StringBuilder("Home screen: ").append(home.getClass().getSimpleName())
				.append(", tab ").append(home.currentIndex).append('\n');
		out.append("Shown texts: ").append(texts).append('\n');
		// The cast holds because startToHome returns only a home whose current child is a Shelf.
		Shelf shelf = (Shelf) home.getLocalActivityManager().getCurrentActivity();
		out.append("Books on the shelf (").append(shelf.shelfList.size()).append("):\n");
		for (ShelfEntity entry : shelf.shelfList) {
			out.append("  ").append(entry.getBookname()).append(" (book ").append(entry.getBookid()).append(")\n");
		}
		return out.toString();
	}

	private static void collectTexts(View view, List<String> texts) {
		// isShown is false when this view or any ancestor is not visible, so a hidden branch is
		// skipped whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			// Null and empty texts are left out of the list.
			if (text != null && text.length() > 0) {
				texts.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
