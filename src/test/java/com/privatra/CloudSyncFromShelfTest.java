/*
 * Syncs the ticked books from the shelf's edit bar, reaching the shelf through the home activity's
 * first tab. shelfWithAllTicked() builds the home screen, switches the shelf's view through its
 * top menu and ticks every row. Each test then presses the shelf's sync button and checks the
 * cloud folder and the server rows through the CloudSetup rule. The @Before hook gives every test
 * one local file, mine.txt, to upload.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.privatra52416.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * Syncing the ticked books from the shelf's edit bar (Shelf.syncToCloud, ShelfCloudSyncTask), with
 * the cloud shelf screen never opened: CloudShelf's static sync helpers stand on their own.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncFromShelfTest {
	@Rule
	public final CloudSetup cloud = new CloudSetup();

	@Before
	public void start() throws Exception {
		// Every test starts with mine.txt on the local shelf, read now.
		addLocalFile("mine.txt", new Date());
	}

	private void addLocalFile(String name, Date read) throws Exception {
		String path = CloudSetup.write(cloud.tmp.newFile(name), "本地的书").getPath();
		// The 40 passed here is the position the first test later expects on mine.txt's server
		// row.
		cloud.db.addLocalBook(path, name, 2, 40, 0.2f, read);
	}

	/** The home screen with its shelf in list view and edit mode, every book ticked. */
	private Shelf shelfWithAllTicked() {
		// The shelf runs as an embedded activity inside the home activity, found by its tab id.
		LocalActivity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		// The looper is idled so the embedded tab activity exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		Shelf shelf = (Shelf) home.getLocalActivityManager().getActivity("tab0");
		for (int item : new int[] { 3, 6 }) {
			home.findViewById(R.id.top_menu).performClick();
			shelf.menuPopup.grid.performItemClick(null, item, item);
		}
		// Positions 1 through shelfList.size() are clicked, which leaves position 0 out; a fresh
		// row view from the adapter stands in for the on-screen row.
		for (int row = 1; row <= shelf.shelfList.size(); row++) {
			shelf.listView.performItemClick(shelf.listView.getAdapter().getView(row, null, shelf.listView), row, row);
		}
		return shelf;
	}

	@Test
	public void theTickedFilesGoUp() throws Exception {
		cloud.login("reader");
		// read earlier, so ticked last: a file already on the cloud shelf does not hold the others back
		addLocalFile("synced.txt", new Date(1000));
		cloud.putOnServer("[{bookid:0,name:'synced.txt'}]");
		// The cloud copy already matches the local file, so this row's upload has nothing new to
		// send.
		CloudSetup.write(cloud.cloudFile("synced.txt"), "本地的书");
		Shelf shelf = shelfWithAllTicked();
		shelf.findViewById(R.id.shelf_sync).performClick();
		// This path's success toast differs from the cloud shelf screen's completion toast, so
		// each wait matches its own text.
		waitUntil("sync ends", () -> "同步成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(shelf.progressDialog.isShowing());
		assertEquals("本地的书", CloudSetup.read(cloud.cloudFile("mine.txt")));
		assertEquals(40, cloud.serverShelf().get("mine.txt").pos);
	}

	@Test
	public void aTickedFolderSendsItsFilesButNotItsBackRow() throws Exception {
		cloud.login("reader");
		String path = CloudSetup.write(cloud.tmp.newFile("wx.txt"), "武侠的书").getPath();
		// wx.txt is moved into a new local folder, so ticking all rows also ticks the folder.
		cloud.db.moveToParent((int) cloud.db.addLocalBook(path, "wx.txt", 0, 7, 0f, new Date()), TestSupport.folder(cloud.db, "我的武侠"));
		Shelf shelf = shelfWithAllTicked();
		shelf.findViewById(R.id.shelf_sync).performClick();
		waitUntil("sync ends", () -> "同步成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("武侠的书", CloudSetup.read(cloud.cloudFile("wx.txt")));
		assertEquals("本地的书", CloudSetup.read(cloud.cloudFile("mine.txt")));
		// No server row may carry the folder's back-entry name.
		assertFalse(cloud.serverShelf().containsKey("返回上一级"));
	}

	@Test
	public void signedOutItIsRefusedAndWithoutBaiduAccessItOffersToBind() throws Exception {
		Shelf shelf = shelfWithAllTicked();
		shelf.findViewById(R.id.shelf_sync).performClick();
		// Signed out, the refusal toast is already shown when the click returns, so nothing is
		// awaited.
		assertEquals("您还没登陆，请登陆后再进行书架同步", ShadowToast.getTextOfLatestToast());

		cloud.login("richreader");
		shelf.findViewById(R.id.shelf_sync).performClick();
		// The wait skips the progress dialog, which is an AlertDialog too, and ends when the bind
		// prompt is the latest dialog.
		waitUntil("bind dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != shelf.progressDialog);
		assertFalse(shelf.progressDialog.isShowing());
		// After the bind prompt, the running flag is cleared and no file has gone up.
		assertFalse(shelf.syncRunning);
		assertFalse(cloud.cloudFile("mine.txt").exists());
		AlertDialog bind = ShadowAlertDialog.getLatestAlertDialog();
		bind.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The button click reaches its handler through the main looper, so it is idled first.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(BaiduLogin.class.getName(), shadowOf(cloud.app).getNextStartedActivity().getComponent().getClassName());
	}
}
