/*
 * Tests LocalActivity's tab host. It has three tabs, each backed by an activity in the local
 * activity manager and shown by putting that activity's decor view into tabcontent. Back from
 * another tab returns to the shelf, while Back on the shelf asks before leaving and only a
 * positive answer finishes. The top button starts OnlineActivity and finishes the home screen.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.privatra52416.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The home screen's tab host (LocalActivity through BaseActivity): the shelf tab and the two store
 * tabs, the top button, and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

	/**
	 * Sends a full down and up Back pair, then idles the main looper so that any dialog or tab
	 * switch it posted has taken effect.
	 */
	private static void back(LocalActivity home) {
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tabsSwitchAndBackReturnsToTheShelfThenAsksBeforeLeaving() {
		LocalActivity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		ViewGroup tabs = (ViewGroup) home.findViewById(android.R.id.tabs);
		ViewGroup content = (ViewGroup) home.findViewById(android.R.id.tabcontent);
		assertEquals(3, tabs.getChildCount());
		assertTrue(home.getLocalActivityManager().getActivity("tab0") instanceof Shelf);

		// The tab 2 activity receives its own index as the curid extra, and its decor view becomes
		// the tab content.
		tabs.getChildAt(2).performClick();
		OnlineActivity store = (OnlineActivity) home.getLocalActivityManager().getActivity("tab2");
		assertEquals(2, store.getIntent().getIntExtra("curid", -1));
		assertEquals(store.getWindow().getDecorView(), content.getChildAt(0));
		// currentIndex follows the most recently clicked tab.
		tabs.getChildAt(1).performClick();
		assertEquals(1, home.currentIndex);

		// Back from a store tab returns to tab 0 and shows its view, without finishing.
		back(home);
		assertEquals(0, home.currentIndex);
		assertEquals(home.getLocalActivityManager().getActivity("tab0").getWindow().getDecorView(), content.getChildAt(0));
		assertFalse(home.isFinishing());

		// Back on the shelf shows an exit question instead of finishing.
		back(home);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出程序吗？", shadowOf(ask).getMessage().toString());
		assertFalse(home.isFinishing());
		// The negative answer closes the dialog and keeps the app open; the next Back asks again,
		// and a positive answer finishes.
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ask.isShowing());
		assertFalse(home.isFinishing());
		back(home);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void theTopButtonOpensTheStore() {
		LocalActivity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		// top_text1 starts OnlineActivity and finishes the home screen.
		home.findViewById(R.id.top_text1).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OnlineActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(home.isFinishing());
	}
}
