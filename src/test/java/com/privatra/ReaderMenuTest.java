/*
 * Drives the reader activity on a 40-paragraph UTF-8 txt file, opened with the bookfile and
 * bookname extras. Each test checks that a reading-menu item changes the stored settings, the text
 * paint, the window or the next started activity. openBook runs before each test and waits until a
 * page preview exists and the progress dialog has closed, so no tap races the first pagination.
 * The item helper opens the menu only when it is closed, clicks one grid position, then drains the
 * main looper so the click's posted work has run before any assertion.
 */
package com.privatra;

import static com.privatra.TestSupport.tap;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.privatra.entity.BookMarkEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.BackgroundPickerPopup;
import com.privatra.util.ColorWheelView;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The reading menu (a tap in the page's centre) and the top bar's bookmark, on a local txt file.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderMenuTest {
	/**
	 * Emptied before each test, so bookmark lookups by file see only the marks this test adds.
	 */
	private BookDatabase db;
	private String path;
	private ShowContent reader;
	/**
	 * Kept so a test can pause and resume this same reader around another screen.
	 */
	private ActivityController<ShowContent> controller;

	@Before
	public void openBook() throws Exception {
		db = TestSupport.emptyDatabase();
		StringBuilder sb = new StringBuilder();
		// Forty paragraphs are more text than one page holds, so a later shrink of the page's
		// character count can be measured.
		for (int i = 1; i <= 40; i++) {
			sb.append("第").append(i).append("段：天文台的值班员在凌晨三点收到一段规律的信号，来源是一片本该空无一物的天区。\n");
		}
		path = LocalBookFiles.write(new File(new FileCache().getRootPath(), "stars.txt"), sb.toString().getBytes("UTF-8")).getPath();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowContent.class).putExtra("bookfile", path)
				.putExtra("bookname", "stars.txt");
		controller = Robolectric.buildActivity(ShowContent.class, intent).setup();
		reader = controller.get();
		// Polls until the first page has text and the loading dialog is gone; asserting earlier
		// would read an empty page factory.
		waitUntil("page shown", () -> reader.pagefactory.getPreview(100).length() > 0
				&& !reader.progressDialog.isShowing());
	}

	private void item(int position) {
		// A centre tap toggles the menu, so tapping while it is open would close it; this check
		// lets item calls follow one another.
		if (reader.settingMenu == null || !reader.settingMenu.isShowing()) {
			tap(reader, 0.5f, 0.5f);
		}
		// The same index is passed as position and as id, with no row view.
		reader.settingMenu.gridView.performItemClick(null, position, position);
		// Runs the main-thread work the menu action posted, so the caller's assertions see its
		// effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends one synthetic event straight to the wheel's onTouchEvent, skipping view dispatch, with
	 * down time and event time both now.
	 */
	private static void touch(ColorWheelView wheel, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		wheel.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void menuChangesTextPageAndScreen() throws Exception {
		tap(reader, 0.5f, 0.5f);
		assertTrue(reader.settingMenu.isShowing());
		assertTrue(reader.settingMenuTop.isShowing());

		// font size and line spacing: fewer characters fit on the page
		int shown = reader.pagefactory.getPreview(100000).length();
		item(0);
		assertTrue(reader.changeFont.isShowing());
		int size = reader.pagefactory.settings.getFontSize();
		int spacing = reader.pagefactory.settings.getVerticalSpacing();
		// Five presses on each plus button; the font size must rise by 10, so each press adds 2.
		for (int i = 0; i < 5; i++) {
			reader.changeFont.fontSizePicker.findViewById(R.id.valueincre).performClick();
			reader.changeFont.verticalSpacePicker.findViewById(R.id.valueincre).performClick();
		}
		assertEquals(size + 10, reader.pagefactory.settings.getFontSize());
		// the picker shows half the stored value: 25 shows 12, five steps store 34
		assertEquals((spacing / 2 + 5) * 2, reader.pagefactory.settings.getVerticalSpacing());
		// A larger font and wider spacing leave fewer lines per page, so the same preview call
		// returns fewer characters.
		assertTrue(reader.pagefactory.getPreview(100000).length() < shown);

		// text colour from the colour wheel: a touch on the ring, a press on the disc, confirm
		reader.changeFont.colorPickerButton.performClick();
		AlertDialog colours = ShadowAlertDialog.getLatestAlertDialog();
		ColorWheelView wheel = (ColorWheelView) ((ViewGroup) shadowOf(colours).getView()).getChildAt(0);
		// Unspecified measure specs give the wheel its natural size; the touch coordinates below
		// are derived from it.
		wheel.measure(0, 0);
		// The point is 2 pixels from the left edge and 30 pixels below mid-height.
		touch(wheel, MotionEvent.ACTION_DOWN, 2, wheel.getMeasuredHeight() / 2f + 30);
		touch(wheel, MotionEvent.ACTION_UP, 2, wheel.getMeasuredHeight() / 2f + 30);
		// Half the measured width is used for both x and y.
		float c = wheel.getMeasuredWidth() / 2f;
		touch(wheel, MotionEvent.ACTION_DOWN, c, c);
		touch(wheel, MotionEvent.ACTION_UP, c, c);
		int picked = wheel.getColor();
		// The colour must no longer be opaque black, which shows the touches changed it.
		assertNotEquals(0xFF000000, picked);
		colours.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Confirming the dialog both stores the colour in the settings and sets it on the text
		// paint.
		assertEquals(picked, reader.pagefactory.settings.getTextColor());
		assertEquals(picked, reader.pagefactory.textPaint.getColor());

		// progress: the popup shows it, the jump goes to a typed percent
		item(2);
		assertTrue(reader.changeProgress.isShowing());
		// The book was just opened at its start, so the popup reads 0%.
		assertEquals("0%", reader.changeProgress.progressText.getText().toString());
		reader.changeProgress.jumpButton.performClick();
		AlertDialog jump = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(jump).getView()).setText("50");
		jump.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// the page shown is the one that holds the half-way point
		int half = reader.pagefactory.getTextLength() / 2;
		// The page offset is where the shown page starts and the scan offset where it ends. For
		// example, with 3000 characters, half is 1500 and must fall in [pageOffset, scanOffset).
		assertTrue(reader.pagefactory.getPageOffset() <= half && half < reader.pagefactory.getScanOffset());
		assertEquals("50%", reader.changeProgress.progressText.getText().toString());

		// background, brightness
		item(3);
		// Choosing background 5 also sets the text colour to backgroundColors[5].
		reader.changeBackImage.gallery.performItemClick(null, 5, 5);
		assertEquals(5, reader.pagefactory.settings.getBackgroudImage());
		assertEquals(BackgroundPickerPopup.backgroundColors[5], reader.pagefactory.settings.getTextColor());
		item(5);
		reader.changeBrightness.brightnessSeekBar.setProgress(50);
		// Seek progress 50 is stored as 60, and the window brightness is that value divided by
		// 100.
		assertEquals(60, reader.pagefactory.settings.getBrightness());
		assertEquals(0.6f, reader.getWindow().getAttributes().screenBrightness, 0.001f);

		// night and day, landscape and portrait
		item(6);
		assertTrue(reader.pagefactory.settings.IsOnNightMode());
		// In night mode the item's label switches to the day-mode text.
		assertEquals("白天模式", reader.settingMenu.menuLabels[6]);
		item(6);
		assertFalse(reader.pagefactory.settings.IsOnNightMode());
		// Leaving night mode restores the background chosen before it.
		assertEquals(5, reader.pagefactory.settings.getBackgroudImage());
		item(7);
		// 0 and 1 are the landscape and portrait screen-orientation constants, so item 7 toggles
		// between them.
		assertEquals(0, reader.getRequestedOrientation());
		item(7);
		assertEquals(1, reader.getRequestedOrientation());

		// contents and bookmarks, from the grid and from the top bar
		item(1);
		// Contents starts BookMarkAndContent and passes this book's path as the bookfile extra.
		Intent contents = shadowOf(reader).getNextStartedActivity();
		assertEquals(BookMarkAndContent.class.getName(), contents.getComponent().getClassName());
		assertEquals(path, contents.getStringExtra("bookfile"));
		// The top bar's contents button starts the same screen with the same path.
		reader.settingMenuTop.getContentView().findViewById(R.id.booksetting_top_content).performClick();
		assertEquals(path, shadowOf(reader).getNextStartedActivity().getStringExtra("bookfile"));

		// more settings, back to the shelf
		item(8);
		assertEquals(Setting.class.getName(), shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
		item(9);
		// The last grid item closes the reader.
		assertTrue(reader.isFinishing());
	}

	@Test
	public void aHoldOnMinusThatIsCancelledStopsRepeating() throws Exception {
		item(0);
		View minus = reader.changeFont.fontSizePicker.findViewById(R.id.valuedecre);
		minus.performLongClick();
		TestSupport.idle(200);
		long t = SystemClock.uptimeMillis();
		// a scrolling parent takes the gesture over
		minus.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 1, 1, 0));
		int size = reader.pagefactory.settings.getFontSize();
		TestSupport.idle(500);
		assertEquals(size, reader.pagefactory.settings.getFontSize());
	}

	@Test
	public void bookmarkIconAddsAndRemovesAMarkOnThePage() throws Exception {
		// Two lower-right taps turn forward two pages, so the mark cannot sit at offset 0.
		tap(reader, 0.9f, 0.9f);
		tap(reader, 0.9f, 0.9f);
		int offset = reader.pagefactory.getPageOffset();
		// the MENU key's options menu opens the reading menu as well
		reader.openOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(reader.settingMenuTop.isShowing());
		reader.settingMenuTop.getContentView().findViewById(R.id.booksetting_top_bookmark).performClick();
		// Exactly one mark is stored, at the start offset of the page shown.
		List<BookMarkEntity> marks = db.getBookMarksByFile(path, null);
		assertEquals(1, marks.size());
		assertEquals(offset, marks.get(0).getPos());
		assertTrue(reader.settingMenuTop.getBookmarked());

		// the corner shows it on that page only
		reader.settingMenu.dismiss();
		tap(reader, 0.9f, 0.9f);
		// A negative mark id means no mark on the current page. A page forward gives a negative
		// id; back on the marked page it is non-negative again.
		assertTrue(reader.getMarkID() < 0);
		tap(reader, 0.1f, 0.9f);
		assertTrue(reader.getMarkID() >= 0);

		// Reopening the menu on the marked page shows the bookmarked state; a second click deletes
		// the mark and clears both indicators.
		tap(reader, 0.5f, 0.5f);
		assertTrue(reader.settingMenuTop.getBookmarked());
		reader.settingMenuTop.getContentView().findViewById(R.id.booksetting_top_bookmark).performClick();
		assertTrue(db.getBookMarksByFile(path, null).isEmpty());
		assertFalse(reader.settingMenuTop.getBookmarked());
		assertTrue(reader.getMarkID() < 0);
	}

	@Test
	public void theReaderFollowsWhatTheSettingsScreensChose() throws Exception {
		// An empty font file in the fonts folder; the font list's entry at index 1 must be this
		// file.
		File kai = new File(Setting_FontType.fontsPath, "楷体.ttf");
		kai.getParentFile().mkdirs();
		new FileOutputStream(kai).close();
		// the device's battery report, which every reader gets
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
		// Item 8 starts Setting; pausing the reader models it going behind that screen.
		item(8);
		controller.pause();
		Setting setting = Robolectric.buildActivity(Setting.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		// The tap turns the volume-key setting off, which is why onKeyDown returns false after the
		// resume.
		tap(setting, "volumekey");
		tap(setting, "fontType");
		Setting_FontType fonts = Robolectric.buildActivity(Setting_FontType.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		fonts.fontList.performItemClick(null, 1, 1);

		// The assertions after resume show the reader has picked up the volume-key change and the
		// font path, and built a typeface for the paint.
		controller.resume();
		assertFalse(reader.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(kai.getPath(), reader.pagefactory.settings.getFontType());
		assertNotNull(reader.pagefactory.textPaint.getTypeface());
	}
}
