/*
 * Exercises the whole-book download against the test book service and an emptied database: taps go
 * through the confirm dialog, then the test polls toasts and the downloads table until the
 * background download ends. Chapter files are checked on disk under the FileCache root, and one is
 * XORed back into readable text.
 */
package com.privatra;

import static com.privatra.TestSupport.openBook;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.privatra.entity.DownloadEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.FileCache;
import com.privatra.util.XorCipher;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * Downloading a whole book from the detail screen (BookDownloadClickListener, DownloadConfirmListener,
 * ChapterDownloadTask, DownloadHandler) from the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class BookDownloadTest {
	private BookService service;
	private BookDatabase db;

	@Before
	public void setUp() throws Exception {
		service = TestSupport.startService();
		db = TestSupport.emptyDatabase();
		// hasLoaded is static and stays set while a download runs, so it is cleared here to keep
		// one test's state out of the next; the second download below waits for it to drop back to
		// false.
		ShowBookActivity.hasLoaded = false;
	}

	@After
	public void tearDown() {
		service.stop();
	}

	/** Taps the download button and confirms; returns the confirm dialog's text. */
	private static String tapDownloadAndConfirm(ShowBookActivity screen) {
		// Kept to prove the click opened a new dialog rather than finding an older one still
		// showing.
		Dialog before = ShadowDialog.getLatestDialog();
		screen.findViewById(R.id.downloadbtn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue("confirm dialog shown", dialog != before && dialog.isShowing());
		String body = ((TextView) dialog.findViewById(R.id.text_body)).getText().toString();
		// left_button is the confirm button here; the dialog must be closed once it is pressed.
		dialog.findViewById(R.id.left_button).performClick();
		assertFalse(dialog.isShowing());
		return body;
	}

	private static File chapterFile(int bookId, int chapterId) {
		// Chapters live at root + "book/<bookId>/<chapterId>.sht", e.g. book/1003/100302.sht.
		return new File(new FileCache().getRootPath() + "book/" + bookId, chapterId + ".sht");
	}

	/**
	 * Looks in list 0 first, then list 1, so the record is found in either state; null if the book
	 * was never queued.
	 */
	private DownloadEntity download(int bookId) {
		for (DownloadEntity d : db.queryDownloads(0)) {
			if (d.getBookid() == bookId) {
				return d;
			}
		}
		for (DownloadEntity d : db.queryDownloads(1)) {
			if (d.getBookid() == bookId) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void everyChapterIsSavedAndRecorded() throws Exception {
		ShowBookActivity screen = openBook(1003);
		assertEquals("下载本书将耗费流量，建议您在wifi环境中下载。", tapDownloadAndConfirm(screen));
		assertEquals("已经加入下载队列，正在下载", ShadowToast.getTextOfLatestToast());
		// a second tap while it runs
		screen.findViewById(R.id.downloadbtn).performClick();
		assertEquals("本书正在下载，请到下载列表中查看", ShadowToast.getTextOfLatestToast());

		waitUntil("download finished", () -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
		List<DownloadEntity> finished = db.queryDownloads(1);
		assertEquals(1, finished.size());
		assertEquals("一剑霜寒", finished.get(0).getBookname());
		// Both chapters are done: nownum 2 of totalnum 2.
		assertEquals(2, finished.get(0).getNownum());
		assertEquals(2, finished.get(0).getTotalnum());
		assertEquals(2, db.getChapters(1003).size());
		assertTrue(chapterFile(1003, 100301).isFile());
		byte[] sht = Files.readAllBytes(chapterFile(1003, 100302).toPath());
		for (int i = 0; i < sht.length; i++) {
			// The key is the book ID followed by the chapter ID as text, 1003 and 100302 giving
			// "1003100302", applied to byte i by its position.
			sht[i] = XorCipher.xorCharAt("1003100302", sht[i], i);
		}
		assertTrue(new String(sht, "UTF-8").startsWith("日落时那人终于来了"));
		// the book can be downloaded again; its stored chapters are walked over
		tapDownloadAndConfirm(screen);
		waitUntil("second download finished", () -> !ShowBookActivity.hasLoaded);
		assertEquals(2, db.getChapters(1003).size());
		// A second run adds no chapter rows and does not move the count past 2.
		assertEquals(2, db.queryDownloads(1).get(0).getNownum());
	}

	@Test
	public void aPaidChapterEndsTheDownloadAndAFailureBlocksNothing() throws Exception {
		// book 1002: two free chapters and a paid one, no user signed in
		((GlobalDATA) RuntimeEnvironment.getApplication()).userEntity = null;
		ShowBookActivity screen = openBook(1002);
		tapDownloadAndConfirm(screen);
		waitUntil("download ended", () -> "下载完成！".equals(ShadowToast.getTextOfLatestToast()));
		// Free chapter 100202 is saved; paid 100203 has neither file nor row, yet the record
		// reaches status 1 and the toast still says done.
		assertTrue(chapterFile(1002, 100202).isFile());
		assertFalse(chapterFile(1002, 100203).exists());
		assertEquals(null, db.getChapter(100203));
		assertEquals(1, download(1002).getStatus());

		// the service goes away: the download fails and says so, and a later one is let through
		ShowBookActivity other = openBook(1004);
		// Stopped before the tap so the download's first request fails.
		service.stop();
		tapDownloadAndConfirm(other);
		waitUntil("download failed", () -> "下载出错！请重新尝试。".equals(ShadowToast.getTextOfLatestToast()));
		// The new service is kept in the field so tearDown stops it.
		service = TestSupport.startService();
		tapDownloadAndConfirm(other);
		// Checked for null first because the record may not exist yet when polling starts.
		waitUntil("download finished", () -> download(1004) != null && download(1004).getStatus() == 1);
		assertEquals(2, download(1004).getNownum());
	}
}
