/*
 * Drives the cloud shelf activity under Robolectric through the CloudSetup rule. The rule signs an
 * account in, seeds the server shelf and the cloud folder, and exposes the local database and a
 * temporary folder. Each sync test seeds both sides, builds the activity and presses the sync
 * button through sync(). It then compares the local shelf, the server rows and the files on both
 * sides. The last test builds the screen signed out, then signs in and pauses and resumes that
 * same activity before trying the sync button.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privatra.entity.HszwShelfEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.Map;

/**
 * The cloud shelf screen (CloudShelf): who is signed in, and the two-way sync of CloudShelfSyncTask
 * with the stand-in service's shelf and the Baidu cloud folder.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudShelfTest {
	/**
	 * JUnit builds a new test instance, and so a new CloudSetup, for every test method; all login,
	 * seeding and database access goes through this field.
	 */
	@Rule
	public final CloudSetup cloud = new CloudSetup();

	@Test
	public void syncMergesTheShelvesAndCarriesFilesBothWays() throws Exception {
		cloud.login("reader");
		// The folder is sent on its own first so that its server-assigned chapterid can be written
		// into the next batch as the parentid of 一剑霜寒. Bookid -1 with filetype 1 is the folder
		// form the second test also expects on upload, and bookid 0 is a plain file such as
		// cloud.txt.
		HszwShelfEntity folder = cloud.putOnServer("[{bookid:-1,name:'武侠',filetype:1}]");
		cloud.putOnServer("[{bookid:1003,name:'一剑霜寒',chapterid:100302,pos:5,parentid:" + folder.chapterid + "},"
				+ "{bookid:1001,name:'青石灯',chapterid:100101},{bookid:0,name:'cloud.txt',pos:12}]");
		CloudSetup.write(cloud.cloudFile("cloud.txt"), "云端的书");
		// Book 1001 is on both sides with different places: the server row has chapter 100101 and
		// the phone has 100102. The assertions below expect the phone's further place to end up on
		// both sides.
		cloud.db.insertShelfBook(1001, "青石灯", 100102, 30, "第二章", "", 0.5f, new Date());
		File mine = CloudSetup.write(cloud.tmp.newFile("mine.txt"), "本地的书");
		cloud.db.addLocalBook(mine.getPath(), "mine.txt", 0, 0, 0f, new Date());

		CloudShelf screen = Robolectric.buildActivity(CloudShelf.class).setup().get();
		TextView account = (TextView) screen.findViewById(R.id.page_account);
		assertEquals("当前账号：reader", account.getText().toString());
		assertEquals(View.GONE, screen.findViewById(R.id.cloud_login).getVisibility());
		// Only after the completion toast may the shelf be checked, since sync() is the only wait
		// for the background work.
		sync(screen);
		assertFalse(screen.progressDialog.isShowing());

		// down: the folder with its book, the cloud file into the download folder and onto the shelf
		ShelfEntity localFolder = cloud.db.getFolders(0).get(0);
		assertEquals("武侠", localFolder.getBookname());
		ShelfEntity book = cloud.db.getShelfEntry(1003);
		assertEquals(100302, book.getChapterid());
		assertEquals(localFolder.getId(), book.getParentId());
		// A cloud file is saved under FileCache's root in download/ with its cloud name, and its
		// shelf row keeps the server's pos of 12.
		String downloaded = new FileCache().getRootPath() + "download/cloud.txt";
		assertEquals("云端的书", CloudSetup.read(new File(downloaded)));
		assertEquals(12, cloud.db.getShelfByFile(downloaded).getPos());
		// up: the place read further here, the local file into the cloud folder and onto the shelf
		assertEquals(100102, cloud.db.getShelfEntry(1001).getChapterid());
		// serverShelf() is keyed by the row name, so names must be unique across the seeded rows.
		Map<String, HszwShelfEntity> server = cloud.serverShelf();
		assertEquals(100102, server.get("青石灯").chapterid);
		assertEquals(0, server.get("mine.txt").bookid);
		assertEquals("本地的书", CloudSetup.read(cloud.cloudFile("mine.txt")));

		account.performClick();
		// getNextStartedActivity removes the intent it returns, so the next check sees only the
		// intent from the following click.
		assertEquals(UserInfo.class.getName(), shadowOf(cloud.app).getNextStartedActivity().getComponent().getClassName());
		screen.findViewById(R.id.cloud_gotoFileList).performClick();
		assertEquals(CloudFileList.class.getName(), shadowOf(cloud.app).getNextStartedActivity().getComponent().getClassName());
	}

	/** Taps the sync button and waits for its "done" toast. */
	private static void sync(CloudShelf screen) {
		// Clearing old toasts matters when one test syncs several times: without it, the previous
		// completion toast would end the wait at once.
		ShadowToast.reset();
		screen.findViewById(R.id.cloud_downloadFile).performClick();
		// waitUntil polls while the sync runs off the main thread.
		waitUntil("sync ends", () -> "同步完成".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFolderMadeOnThePhoneGoesUpAsAFolderAndComesBackWithItsBooks() throws Exception {
		cloud.login("reader");
		// the service numbers the folder 1 and wx.txt 2, the local id of out.txt
		File inside = CloudSetup.write(cloud.tmp.newFile("wx.txt"), "武侠的书");
		// The returned row id is needed to move this file into the folder.
		int insideId = (int) cloud.db.addLocalBook(inside.getPath(), "wx.txt", 0, 7, 0f, new Date());
		File outside = CloudSetup.write(cloud.tmp.newFile("out.txt"), "外面的书");
		cloud.db.addLocalBook(outside.getPath(), "out.txt", 0, 0, 0f, new Date());
		int folderId = TestSupport.folder(cloud.db, "我的武侠");
		cloud.db.moveToParent(insideId, folderId);
		// insertShelfBook returns the new row id, which moveToParent uses to put the online book
		// in the same folder.
		cloud.db.moveToParent((int) cloud.db.insertShelfBook(1003, "一剑霜寒", 100302, 5, "", "", 0.2f, new Date()), folderId);

		CloudShelf screen = Robolectric.buildActivity(CloudShelf.class).setup().get();
		sync(screen);
		Map<String, HszwShelfEntity> server = cloud.serverShelf();
		HszwShelfEntity up = server.get("我的武侠");
		assertEquals(-1, up.bookid);
		// Books inside the folder point at the folder's server chapterid, not at its local id.
		assertEquals(up.chapterid, server.get("一剑霜寒").parentid);
		assertEquals(up.chapterid, server.get("wx.txt").parentid);
		assertEquals(0, server.get("out.txt").parentid);

		// a second sync adds no row on either side, and leaves every row where it was
		sync(screen);
		// Four rows on each side: the folder, 一剑霜寒, wx.txt and out.txt; a duplicate from the
		// second sync would raise either count.
		assertEquals(4, cloud.serverRows().size());
		assertEquals(4, cloud.db.getShelfEntities(-2).size());
		assertEquals(folderId, cloud.db.getShelfByFile(inside.getPath()).getParentId());
		assertEquals(0, cloud.db.getShelfByFile(outside.getPath()).getParentId());

		// a phone with an empty shelf
		TestSupport.emptyDatabase();
		sync(screen);
		ShelfEntity down = cloud.db.getFolders(0).get(0);
		assertEquals("我的武侠", down.getBookname());
		assertEquals(down.getId(), cloud.db.getShelfEntry(1003).getParentId());
		String downloaded = new FileCache().getRootPath() + "download/";
		// A file downloaded into the folder is matched by its download path and must point at the
		// new local folder id.
		assertEquals(down.getId(), cloud.db.getShelfByFile(downloaded + "wx.txt").getParentId());
		assertEquals(0, cloud.db.getShelfByFile(downloaded + "out.txt").getParentId());
	}

	@Test
	public void signedOutItOffersLoginAndUnboundItOffersBaidu() throws Exception {
		// The controller is kept so that the same activity can be paused and resumed after signing
		// in.
		ActivityController<CloudShelf> controller = Robolectric.buildActivity(CloudShelf.class).setup();
		CloudShelf screen = controller.get();
		// While signed out, the sync button is hidden and the login entry is what the screen
		// offers.
		assertEquals(View.GONE, screen.findViewById(R.id.cloud_downloadFile).getVisibility());
		screen.findViewById(R.id.cloud_login).performClick();
		assertEquals(Login.class.getName(), shadowOf(cloud.app).getNextStartedActivity().getComponent().getClassName());

		cloud.login("richreader");
		// The screen was built while signed out, so it goes through pause and resume to see the
		// new login.
		controller.pause().resume();
		screen.findViewById(R.id.cloud_downloadFile).performClick();
		// progressDialog is itself an AlertDialog shown during the check, so the wait ends only
		// when a different dialog becomes the latest.
		waitUntil("bind dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != screen.progressDialog);
		assertFalse(screen.progressDialog.isShowing());
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.cloudshelf_bindbaidu_msg), shadowOf(bind).getMessage().toString());
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Dialog button clicks are handled through a message on the main looper, so it is idled
		// before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaiduLogin.class.getName(), shadowOf(cloud.app).getNextStartedActivity().getComponent().getClassName());
	}
}
