/*
 * Opens the home screen over a freshly emptied database and BookService, then moves the main
 * looper forward by whole seconds with runFor so the shelf's timed checks fire. setUp clears
 * GlobalDATA.hasCheckedUpdate and mMandatoryUpdate and the UmengUpdateAgent listeners, all statics
 * that persist across tests; tearDown stops the service, clears the forced flag and withdraws the
 * offered newer version.
 */
package com.privatra;

import static com.privatra.TestSupport.assertEndsTheApp;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.FileCache;
import com.privatra52416.R;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Date;

/**
 * What the shelf checks in the background: new chapters of its books, pending downloads, and a newer
 * version of the app (optional once a run, or forced).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private BookService service;
	private BookDatabase db;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.emptyDatabase();
		service = TestSupport.startService();
		GlobalDATA.hasCheckedUpdate = false;
		GlobalDATA.mMandatoryUpdate = false;
		UmengUpdateAgent.setUpdateListener(null);
		UmengUpdateAgent.setDialogListener(null);
	}

	@After
	public void tearDown() {
		service.stop();
		GlobalDATA.mMandatoryUpdate = false;
		UmengUpdateAgent.setNewerVersion(null);
	}

	/**
	 * idleFor moves the looper clock over the whole span at once, running delayed tasks in order;
	 * unlike TestSupport.idle it never sleeps, so worker threads get no real time from it.
	 */
	private static void runFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void newChaptersAreMarkedWithTheirListAndPendingDownloadsResume() {
		// The shelf records 3 chapters for book 1001 and 1 for book 1003; only 1003 is expected to
		// come back marked, its count raised to 2.
		db.insertShelfBook(1001, "青石灯", 0, 0, "", "", 0f, new Date(1000));
		db.updateShelfChapterInfo(1001, 0, 3, new Date(1000));
		db.insertShelfBook(1003, "一剑霜寒", 0, 0, "", "", 0f, new Date(2000));
		db.updateShelfChapterInfo(1003, 0, 1, new Date(2000));
		// A pending download of book 1005, left for the shelf to resume.
		db.addDownloadBook(1005, 2, 0, "雨巷咖啡馆");
		HomeScreen screen = HomeScreen.open();

		// Both conditions are awaited, since the flag and the stored chapter list are written
		// separately and the assertions read both.
		waitUntil("the new chapters", () -> db.getShelfEntry(1003).getneedupdate()
				&& db.loadChapterListJson(1003) != null);
		assertEquals(2, db.getShelfEntry(1003).getchaptercount());
		assertFalse(db.getShelfEntry(1001).getneedupdate());
		waitUntil("the badge", () -> screen.cell("一剑霜寒").findViewById(R.id.updateImg)
				.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, screen.cell("青石灯").findViewById(R.id.updateImg).getVisibility());

		// Two minutes of looper time let the resumed download's delayed work run before its last
		// chapter file is awaited.
		runFor(120);
		File last = new File(new FileCache().getRootPath() + "book/1005/100502.sht");
		waitUntil("the resumed download", () -> last.exists()
				&& db.getDownloadList(1).size() == 1);
		assertEquals(2, db.getChapters(1005).size());
	}

	@Test
	public void theVersionIsCheckedOnceARunWhenTheSettingAllows() {
		// The update agent is given a newer version to report, so the shelf's check within its
		// first minute offers it.
		UmengUpdateAgent.setNewerVersion(new UpdateResponse("2.0"));
		HomeScreen.open();
		runFor(60);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
		offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		runFor(1);
		assertFalse(offer.isShowing());

		HomeScreen.open();
		runFor(60);
		// assertSame shows no new dialog was made: the check already ran once in this run.
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());

		// hasCheckedUpdate is cleared so only the setting can hold the check back; the same dialog
		// staying latest shows that auto check set to 0 does.
		GlobalDATA.hasCheckedUpdate = false;
		new ReadSettingEntity(RuntimeEnvironment.getApplication()).setAutoCheckNewVersion(0);
		HomeScreen.open();
		runFor(60);
		assertSame(offer, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void decliningAForcedUpdateEndsTheApp() throws Exception {
		// the service no longer serves this version (1): Splash's version check learns the update
		// is forced, long before the shelf's update check (a minute after it shows)
		service.setVersions(2, 2);
		UmengUpdateAgent.setNewerVersion(new UpdateResponse("2.0"));
		StartApp.startToHome();
		// mMandatoryUpdate is set off the main thread, so it is awaited before the shelf's minute
		// is run.
		waitUntil("the forced update learnt", () -> GlobalDATA.mMandatoryUpdate);
		runFor(60);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(offer);
		assertEquals("请升级至最新版本2.0，否则程序将退出。", shadowOf(offer).getMessage().toString());

		// The toast comes first and the exit a little later, which is why the looper runs once
		// more inside the steps.
		assertEndsTheApp("declining did not end the app", () -> {
			offer.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			runFor(1);
			assertEquals("未更新至最新版本，程序即将退出。", ShadowToast.getTextOfLatestToast());
			runFor(1);
		});
	}
}
