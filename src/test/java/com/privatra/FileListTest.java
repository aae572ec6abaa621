/*
 * Exercises the SD-card file browser. Tests write txt, epub, umd and other files under the
 * emulated external storage, open FileList, and navigate and tick its rows through the
 * LocalBookFiles and TestSupport helpers. Ticking a row stores a local book and starts a
 * background scan. That scan records a txt's charset or writes an epub's or umd's cover into the
 * image cache, so tests poll the database with waitUntil. Further tests cover a redrawn row, a
 * remembered folder that no longer lists, a umd without a cover, and many scans running at once.
 */
package com.privatra;

import static com.privatra.LocalBookFiles.rowNames;
import static com.privatra.LocalBookFiles.write;
import static com.privatra.TestSupport.tap;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Browsing the SD card and importing txt, epub and umd files, with the background scan that stores
 * a txt's charset and an epub's or umd's cover.
 */
@RunWith(RobolectricTestRunner.class)
public class FileListTest {
	/**
	 * Read by the tests to check shelf paths, charsets and covers after ticks and scans.
	 */
	private BookDatabase db;
	/**
	 * Root of the emulated external storage, under which every file of these tests is written.
	 */
	private File sd;

	/**
	 * Each test starts from an empty database, so shelf counts and paths come only from the books
	 * it ticks.
	 */
	@Before
	public void emptyDatabase() {
		db = TestSupport.emptyDatabase();
		sd = Environment.getExternalStorageDirectory();
	}

	@Test
	public void browseImportUntickAndScanCovers() throws Exception {
		File books = new File(sd, "novels");
		File txt = write(new File(books, "jianghu.txt"), "第一章 江湖\n春雨落在青石板上，少年背着剑走进了小镇。\n".getBytes("UTF-8"));
		File epub = LocalBookFiles.epub(new File(books, "shanxing.epub"), LocalBookFiles.png(), "第一章", "山路");
		File umd = LocalBookFiles.umd(new File(books, "yehang.umd"), "夜航", LocalBookFiles.png(), "第一章", "夜里");
		// The .doc file shows that files other than txt, epub and umd are left out of the list.
		write(new File(books, "说明.doc"), new byte[10]);

		ActivityController<FileList> controller = Robolectric.buildActivity(FileList.class).setup();
		FileList fileList = controller.get();
		ListView list = fileList.fileListView;
		List<String> rows = rowNames(list);
		assertTrue(rows.contains("novels"));
		// At the SD-card root the adapter has no back row.
		assertFalse(((FileListAdapter) list.getAdapter()).showBack);
		tap(list, null, rows.indexOf("novels"));
		assertEquals(books.getPath(), ((TextView) fileList.findViewById(R.id.file_current)).getText().toString());
		// The parent row first, then the books sorted by name; other files are not listed.
		assertEquals(sd.getName(), rowNames(list).get(0));
		assertEquals("[jianghu.txt, shanxing.epub, yehang.umd]", rowNames(list).subList(1, 4).toString());
		assertEquals(4, list.getAdapter().getCount());
		View parentRow = list.getAdapter().getView(0, null, list);
		// The parent row's file_name view shows the back label, even though rowNames reports that
		// row as the parent folder's name.
		assertEquals("返回上级目录", ((TextView) parentRow.findViewById(R.id.file_name)).getText().toString());

		// The folder is remembered: the screen opened again shows it.
		controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(FileList.class).setup();
		fileList = controller.get();
		list = fileList.fileListView;
		assertEquals("[" + sd.getName() + ", jianghu.txt, shanxing.epub, yehang.umd]", rowNames(list).toString());

		// Ticking a file puts it on the shelf; the background scan then stores its charset or cover.
		View[] fileRows = new View[4];
		// Rows 1 to 3 are the three books; each tap ticks its box and adds the book, and the toast
		// after the loop belongs to the last one, the umd.
		for (int i = 1; i <= 3; i++) {
			fileRows[i] = tap(list, null, i);
			assertTrue(((CheckBox) fileRows[i].findViewById(R.id.file_checkbox)).isChecked());
		}
		assertEquals("添加文件yehang.umd成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, db.getLocalBookPaths().size());
		// The txt's charset is detected as UTF-8 because its bytes were written in UTF-8; each
		// cover is stored under the book file's base name with a jpg extension.
		waitUntil("charset and covers stored", () -> "UTF-8".equals(db.getShelfByFile(txt.getPath()).getEncoding())
				&& "shanxing.jpg".equals(db.getShelfByFile(epub.getPath()).getImageurl())
				&& "yehang.jpg".equals(db.getShelfByFile(umd.getPath()).getImageurl()));
		File images = new File(sd, "HSApp/cache/images");
		assertTrue(new File(images, "shanxing.jpg").length() > 0);
		assertTrue(new File(images, "yehang.jpg").length() > 0);

		// A new list shows the ticks; unticking takes the book off the shelf.
		list.setAdapter(new FileListAdapter(fileList, fileList.files, true));
		View epubRow = list.getAdapter().getView(2, null, list);
		assertTrue(((CheckBox) epubRow.findViewById(R.id.file_checkbox)).isChecked());
		// The tap goes to the drawn, already ticked row, so it removes the book, and three books
		// become two.
		tap(list, epubRow, 2);
		assertEquals("删除shanxing.epub成功!", ShadowToast.getTextOfLatestToast());
		assertFalse(db.getLocalBookPaths().contains(epub.getPath()));
		assertEquals(2, db.getLocalBookPaths().size());

		// Back goes up to the SD card and no further.
		assertTrue(fileList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(sd.getPath(), fileList.currentPath);
		fileList.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(sd.getPath(), fileList.currentPath);
	}

	@Test
	public void aTickedFileDrawnAgainStaysTickedAndItsNextTapRemovesIt() throws Exception {
		// Ten bytes are enough because this test looks only at the row's tick and its removal.
		File txt = write(new File(sd, "novels/jianghu.txt"), new byte[10]);
		ListView list = Robolectric.buildActivity(FileList.class).setup().get().fileListView;
		tap(list, null, rowNames(list).indexOf("novels"));
		// Row 1 is the txt, the only file under the parent row; tapping it ticks it.
		tap(list, null, 1);
		// scrolled away and back: the row is drawn again, on the view the parent row had
		View row = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
		// The view recycled from the parent row must have its file_info part shown again and its
		// box ticked again from the shelf.
		assertEquals(View.VISIBLE, row.findViewById(R.id.file_info).getVisibility());
		assertTrue(((CheckBox) row.findViewById(R.id.file_checkbox)).isChecked());
		// Tapping the redrawn, ticked row unticks it and takes the book off the shelf.
		tap(list, row, 1);
		assertFalse(db.getLocalBookPaths().contains(txt.getPath()));
	}

	@Test
	public void aRememberedFolderThatNoLongerListsShowsOnlyItsParentRow() throws Exception {
		// the remembered folder is now a file, which lists as null, as a folder that cannot be read does
		File gone = write(new File(sd, "novels/old"), new byte[10]);
		// The current folder is kept under the filelistpath key in FileList.PREFS_NAME; pointing
		// it at a plain file makes listing it return null.
		RuntimeEnvironment.getApplication().getSharedPreferences(FileList.PREFS_NAME, 0).edit()
				.putString("filelistpath", gone.getPath()).commit();
		ListView list = Robolectric.buildActivity(FileList.class).setup().get().fileListView;
		// With nothing listed, only the parent row remains, named after the file's folder, novels.
		assertEquals("[novels]", rowNames(list).toString());
	}

	@Test
	public void theScanOfAUmdWithoutCoverEndsNormally() throws Exception {
		// Passing null where the other umd got a png builds a book with no cover; the test passes
		// as long as run returns without throwing.
		File umd = LocalBookFiles.umd(new File(sd, "novels/wufeng.umd"), "无封", null, "第一章", "夜里");
		// what FileList.scanFileAsync runs after the import, here on the test's own thread: an
		// exception there would end the app on a device
		new CoverLoader(umd, RuntimeEnvironment.getApplication()).run();
	}

	@Test
	public void filesScannedAtOnceEachKeepTheirOwnCharset() throws Exception {
		// The same 60 lines are later written once in GBK and once in UTF-8, so each pair of files
		// differs only in encoding.
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			text.append("第").append(i).append("夜，渡口的灯还亮着，船家把缆绳系在老槐树上，等最后一位客人过河。\n");
		}
		// LinkedHashMap keeps insertion order, so the scans start in a fixed order with GBK and
		// UTF-8 files alternating.
		Map<File, String> expected = new LinkedHashMap<File, String>();
		// Twelve pairs give 24 files under the same folder.
		for (int i = 0; i < 12; i++) {
			expected.put(write(new File(sd, "mybooks/渡口GBK" + i + ".txt"), text.toString().getBytes("GBK")), "GBK");
			expected.put(write(new File(sd, "mybooks/渡口U8" + i + ".txt"), text.toString().getBytes("UTF-8")), "UTF-8");
		}
		for (File file : expected.keySet()) {
			// Every file goes on the shelf first, because the scan stores its charset on the
			// file's shelf entry.
			db.addLocalBook(file.getPath(), file.getName(), 0, 0, 0f, new Date());
		}
		// each tick starts its own scan thread; quick ticks have their scans run at the same time
		for (File file : expected.keySet()) {
			FileList.scanFileAsync(file, RuntimeEnvironment.getApplication());
		}
		// Waits until every entry has some charset, then checks that each is the right one; a
		// mix-up between concurrent scans would store another file's charset.
		waitUntil("every charset stored", () -> expected.keySet().stream()
				.allMatch(file -> db.getShelfByFile(file.getPath()).getEncoding() != null));
		for (Map.Entry<File, String> entry : expected.entrySet()) {
			// The file name is the assertion message, so a failure names the file whose charset is
			// wrong.
			assertEquals(entry.getKey().getName(), entry.getValue(), db.getShelfByFile(entry.getKey().getPath()).getEncoding());
		}
	}
}
