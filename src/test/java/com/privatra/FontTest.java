/*
 * Tests Setting_FontType, the font chooser. Its list shows the default font first, then each font
 * file in the fonts folder, then the fonts offered for download through the static fontNames and
 * fontDirs arrays. Picking a row stores the font path, or default, in ReadSettingEntity. Downloads
 * run on a background thread: a local HttpServer that holds its reply until a latch is released
 * lets one test cancel mid-download, and a closed port gives the failure case.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.ReadSettingEntity;
import com.privatra52416.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The font chooser (Setting_FontType): the fonts folder's files with the default font, the choice
 * the reader uses, and the download of a listed font.
 */
@RunWith(RobolectricTestRunner.class)
public class FontTest {
	private Application app;
	private File fonts;

	/**
	 * Every test starts from an existing, empty fonts folder, so only the files the test writes
	 * are listed.
	 */
	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		fonts = new File(Setting_FontType.fontsPath);
		fonts.mkdirs();
		for (File f : fonts.listFiles()) {
			f.delete();
		}
	}

	/**
	 * fontNames and fontDirs are static and outlive the activity, so they are emptied after each
	 * test to keep download rows out of the next one.
	 */
	@After
	public void emptyTheDownloadList() {
		Setting_FontType.fontNames = new String[0];
		Setting_FontType.fontDirs = new String[0];
	}

	/**
	 * Asks the adapter for a freshly drawn row each time, so the helpers below always see the
	 * current state rather than an old view.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.fontname)).getText().toString();
	}

	/**
	 * A row counts as chosen when its fontselect mark is visible.
	 */
	private static boolean checked(ListView list, int position) {
		return row(list, position).findViewById(R.id.fontselect).getVisibility() == View.VISIBLE;
	}

	/**
	 * Clicks the row, then runs the main looper so that anything the click posted, such as a
	 * dialog, exists before the caller checks.
	 */
	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theFontsFolderIsListedWithTheDefaultAndTheChoiceIsWhatTheReaderUses() throws Exception {
		File kai = new File(fonts, "楷体.ttf");
		new FileOutputStream(kai).close();
		// The txt file is not listed, so there are two rows: the default and 楷体 with its extension
		// dropped.
		new FileOutputStream(new File(fonts, "说明.txt")).close();
		Setting_FontType a = Robolectric.buildActivity(Setting_FontType.class).setup().get();

		ListView list = a.fontList;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("默认字体", name(list, 0));
		assertEquals("楷体", name(list, 1));
		assertTrue(checked(list, 0));

		click(list, 1);
		// The stored choice is the chosen file's full path, while picking the default stores
		// default.
		assertEquals(kai.getPath(), new ReadSettingEntity(app).getFontType());
		assertTrue(checked(list, 1) && !checked(list, 0));
		click(list, 0);
		assertEquals("default", new ReadSettingEntity(app).getFontType());

		a.findViewById(R.id.top_text1).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aCancelledDownloadLeavesNoFileAndTheNextDownloadCompletes() throws Exception {
		// The handler waits on this latch before answering, so the download is still under way
		// when the test cancels it; the finally block releases it so the server thread cannot
		// hang.
		final CountDownLatch release = new CountDownLatch(1);
		// An 8192-byte body whose length the completed download must match.
		final byte[] font = new byte[8192];
		// Port 0 takes any free port, which is read back to build the download address.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/yun.ttf", exchange -> {
			try {
				release.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			exchange.sendResponseHeaders(200, font.length);
			OutputStream body = exchange.getResponseBody();
			body.write(font);
			body.close();
		});
		server.start();
		try {
			Setting_FontType.fontNames = new String[] { "云篆.ttf" };
			Setting_FontType.fontDirs = new String[] { "http://localhost:" + server.getAddress().getPort() + "/yun.ttf" };
			Setting_FontType a = Robolectric.buildActivity(Setting_FontType.class).setup().get();
			// A listed font not yet on disk shows its name without extension plus a download hint.
			assertEquals("云篆 （点击下载，3.8M）", name(a.fontList, 1));
			File file = new File(fonts, "云篆.ttf");

			download(a);
			AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("正在下载", shadowOf(progress).getTitle().toString());
			// The negative button cancels the download before the server has sent a byte.
			progress.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Releasing the server lets the cancelled thread end; loadThread is a static field
			// read by reflection, and joining it means the file check sees the thread's final
			// result.
			release.countDown();
			Field thread = Setting_FontType.class.getDeclaredField("loadThread");
			thread.setAccessible(true);
			((Thread) thread.get(null)).join(20000);
			// A cancelled download leaves no partial font file behind.
			assertFalse(file.exists());

			download(a);
			// The second download goes to the same server, which now answers at once, and ends
			// with the success toast.
			waitUntil("font downloaded", () -> "下载字体云篆.ttf成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(font.length, file.length());
			// A finished download also becomes the chosen font, and its row loses the download
			// hint.
			assertEquals(file.getPath(), new ReadSettingEntity(app).getFontType());
			assertEquals("云篆", name(a.fontList, 1));
		} finally {
			release.countDown();
			server.stop(0);
		}
	}

	@Test
	public void aDownloadFromAnUnreachableHostClosesTheDialogAndSaysSo() throws Exception {
		// Binding port 0 and then closing the socket gives a local port where nothing listens, so
		// the connection is refused.
		ServerSocket gone = new ServerSocket(0);
		gone.close();
		Setting_FontType.fontNames = new String[] { "云篆.ttf" };
		Setting_FontType.fontDirs = new String[] { "http://localhost:" + gone.getLocalPort() + "/yun.ttf" };
		Setting_FontType a = Robolectric.buildActivity(Setting_FontType.class).setup().get();
		download(a);
		// The progress dialog closing marks the end of the failed download; the failure toast is
		// checked after that.
		waitUntil("download failed", () -> !Setting_FontType.progressDialog.isShowing());
		assertEquals("下载字体云篆.ttf失败", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the listed font and confirms its download. */
	private static void download(Setting_FontType a) {
		// Row 1 is the only download row because the fonts folder is empty.
		click(a.fontList, 1);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("现在下载字体：云篆.ttf", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
