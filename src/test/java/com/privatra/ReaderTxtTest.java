/*
 * Opens local txt files in the reader, always from files written under the file cache root, and
 * checks the detected or stored charset, paging forward and back, the saved reading position,
 * volume-key turns, the end-of-book dialog, the progress seek on a large file, and the page
 * height. The open helper waits for page text and a closed progress dialog before any assertion.
 * The page helper strips the preview's line separators, spaces and byte-order mark, so pages can
 * be compared with the source text.
 */
package com.privatra;

import static com.privatra.TestSupport.tap;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.KeyEvent;

import com.privatra.bookpage.AbstractBookPage;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.util.FileCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Local txt files in the reader: charsets, page turns, the end of the book, and the reading
 * position kept on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderTxtTest {
	/**
	 * Repeated 30 times, each copy numbered, to make a book of several pages.
	 */
	private static final String PARAGRAPH = "山中竹林终年有风。小道士清和每天清晨在林中练剑，他的师父说，等他能从竹叶声里听出剑意，才算入门。";
	private BookDatabase db;
	private String text;

	@Before
	public void setUp() {
		db = TestSupport.emptyDatabase();
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 30; i++) {
			sb.append("第").append(i).append("段").append(PARAGRAPH).append('\n');
		}
		text = sb.toString();
	}

	private String file(String name, byte[] bytes) throws Exception {
		return LocalBookFiles.write(new File(new FileCache().getRootPath(), name), bytes).getPath();
	}

	private ActivityController<ShowContent> open(Intent intent) throws Exception {
		final ActivityController<ShowContent> controller = Robolectric.buildActivity(ShowContent.class, intent).setup();
		waitUntil("page shown", () -> controller.get().pagefactory.getPreview(1000).length() > 0
				&& !controller.get().progressDialog.isShowing());
		return controller;
	}

	private static Intent local(String path) {
		return new Intent(RuntimeEnvironment.getApplication(), ShowContent.class).putExtra("bookfile", path)
				.putExtra("bookname", new File(path).getName());
	}

	/** The page's text as it stands in the file: no indent, no line breaks. */
	private static String page(ShowContent reader) {
		// The preview joins lines with ", "; removing those, the indent spaces and the BOM leaves
		// text that appears verbatim in the file.
		return reader.pagefactory.getPreview(100000).replace(", ", "").replace(" ", "").replace("\uFEFF", "");
	}

	@Test
	public void eachCharsetIsDetectedOrTakenFromTheShelfAndPaged() throws Exception {
		String bom16be = "\uFEFF" + text;
		// Each case is a file name, the charset used to write it, and the encoding the reader must
		// report.
		String[][] cases = { { "gbk.txt", "GBK", "GBK" }, { "utf8.txt", "UTF-8", "UTF-8" },
				{ "be.txt", "UTF-16BE", "UTF-16BE" }, { "le.txt", "UTF-16LE", "UTF-16LE" } };
		for (String[] c : cases) {
			// Only be.txt gets a byte-order mark.
			String path = file(c[0], (c[0].equals("be.txt") ? bom16be : text).getBytes(c[1]));
			if (c[0].equals("le.txt")) {
				// no byte-order mark: only the charset stored with the shelf row tells it
				db.addLocalBook(path, c[0], 0, 0, 0f, new Date());
				db.saveEncoding(path, "UTF-16LE");
			}
			ShowContent reader = open(local(path)).get();
			assertEquals(c[0], c[2], reader.pagefactory.getEncoding());
			String first = page(reader);
			// The first page starts with the first paragraph and is a substring of the text with
			// its newlines removed.
			assertTrue(c[0] + ": " + first, first.startsWith("第1段山中竹林") && text.replace("\n", "").contains(first));
			for (int i = 0; i < 3; i++) {
				tap(reader, 0.9f, 0.9f);
				assertTrue(c[0] + " turned", text.replace("\n", "").contains(page(reader)));
			}
			assertTrue(reader.pagefactory.getPageOffset() > 0);
			for (int i = 0; i < 3; i++) {
				tap(reader, 0.1f, 0.9f);
			}
			// Three turns forward and three back must give the identical first page, so backward
			// paging finds the same page breaks.
			assertEquals(c[0], first, page(reader));
		}
	}

	@Test
	public void positionIsSavedAtEachTurnAndRestored() throws Exception {
		final String path = file("novel.txt", text.getBytes("UTF-8"));
		ActivityController<ShowContent> controller = open(local(path));
		final ShowContent reader = controller.get();
		for (int i = 0; i < 4; i++) {
			tap(reader, 0.9f, 0.9f);
			// After each turn the shelf row's position must equal the new page offset.
			waitUntil("position saved", () -> db.getShelfByFile(path) != null
					&& db.getShelfByFile(path).getPos() == reader.pagefactory.getPageOffset());
		}
		int offset = reader.pagefactory.getPageOffset();
		String shown = page(reader);
		// A full teardown, so the next open can only restore the page from the saved position.
		controller.pause().stop().destroy();

		// again from the shelf or the history: the same page
		ShowContent again = open(local(path)).get();
		assertEquals(offset, again.pagefactory.getPageOffset());
		assertEquals(shown, page(again));

		// the volume keys turn pages only while that setting is on
		again.pagefactory.settings.setVolumekey(false);
		assertFalse(again.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
		assertEquals(offset, again.pagefactory.getPageOffset());
		again.pagefactory.settings.setVolumekey(true);
		again.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertTrue(again.pagefactory.getPageOffset() > offset);

		// from a bookmark: its own page
		ShowContent marked = open(local(path).putExtra("pos", 0).putExtra("continueread", true)).get();
		assertTrue(page(marked).startsWith("第1段"));

		// the last page, then the end of the book
		for (int i = 0; i < 300 && ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog; i++) {
			tap(marked, 0.9f, 0.9f);
		}
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("本书已完结，恭喜您读完本书！", shadowOf(end).getMessage().toString());
		assertTrue(page(marked).endsWith("才算入门。"));
	}

	@Test
	public void theProgressBarReachesIntoAFileOver22MB() throws Exception {
		byte[] line = "The lamp burned on through the long night.\n".getBytes("UTF-8");
		// 24 MiB rounded down to whole lines, above 22 MB.
		byte[] big = new byte[24 * 1024 * 1024 / line.length * line.length];
		for (int i = 0; i < big.length; i += line.length) {
			System.arraycopy(line, 0, big, i, line.length);
		}
		ShowContent reader = open(local(file("big.txt", big))).get();
		tap(reader, 0.5f, 0.5f);
		reader.settingMenu.gridView.performItemClick(null, 2, 2);
		reader.changeProgress.progressSeekBar.setProgress(90);
		int offset = reader.pagefactory.getPageOffset();
		// Seek progress 90 must land between 80% and 90% of the byte length.
		assertTrue("offset " + offset, offset > big.length / 10 * 8 && offset <= big.length / 10 * 9);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // lines wrap by their measured width
	public void blankLinesThatBuyNoExtraLineLeaveNoLineBelowThePage() throws Exception {
		// font 8 and spacing 2 from the menu's pickers: a blank line is as high as a text line
		ReadSettingEntity settings = new ReadSettingEntity(RuntimeEnvironment.getApplication());
		// Stored before the reader opens, so its first pagination already uses them.
		settings.setFontSize(8);
		settings.setVerticalSpacing(2);
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i <= 40; i++) {
			sb.append(i).append(" The wind came down the hill.".repeat(i % 6 + 1)).append("\n\n");
		}
		ShowContent reader = open(local(file("blank.txt", sb.toString().getBytes("UTF-8")))).get();
		// linesPerPage is private, so it is read by reflection.
		Field perPage = AbstractBookPage.class.getDeclaredField("linesPerPage");
		perPage.setAccessible(true);
		int max = perPage.getInt(reader.pagefactory);
		for (int i = 0; i < 3; i++) {
			// Splitting on ", " with limit -1 counts every shown line, blank ones included.
			int shown = reader.pagefactory.getPreview(100000).split(", ", -1).length;
			assertTrue(shown + " lines, room for " + max, shown <= max);
			tap(reader, 0.9f, 0.9f);
		}
	}
}
