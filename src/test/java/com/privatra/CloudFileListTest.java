/*
 * Tests the cloud file screen against a server shelf built through CloudSetup's SOAP calls: a
 * folder holding one book, a book outside it and two txt files. Deletes and downloads run in the
 * background and are checked by polling the toast, the cloud folder, the server shelf and the
 * local database.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.entity.HszwShelfEntity;
import com.privatra.util.FileCache;
import com.privatra52416.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The cloud file list (CloudFileList): the user's shelf on the service, folders, selecting, deleting
 * (DeleteTask) and downloading (DownloadTask) the selected.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudFileListTest {
	@Rule
	public final CloudSetup cloud = new CloudSetup();

	private CloudFileList openWithServerShelf() throws Exception {
		// The returned folder row's chapterid is what the book inside it gives as parentid.
		HszwShelfEntity folder = cloud.putOnServer("[{bookid:-1,name:'武侠',filetype:1}]");
		// The two bookid 0 rows are the txt files; cloud.txt's pos 12 later shows up on the
		// downloaded shelf entry.
		cloud.putOnServer("[{bookid:1003,name:'一剑霜寒',parentid:" + folder.chapterid + "},{bookid:1001,name:'青石灯'},"
				+ "{bookid:0,name:'cloud.txt',pos:12},{bookid:0,name:'old.txt'}]");
		final CloudFileList screen = Robolectric.buildActivity(CloudFileList.class).setup().get();
		waitUntil("list shown", () -> screen.findViewById(R.id.bookbox).getVisibility() == View.VISIBLE);
		return screen;
	}

	private static List<String> shownNames(CloudFileList screen) {
		ListView list = screen.fileListView;
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			names.add(((TextView) row.findViewById(R.id.file_name)).getText().toString());
		}
		return names;
	}

	private static void clickRow(CloudFileList screen, int position) {
		ListView list = screen.fileListView;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
	}

	private static AlertDialog dialogAfterDelete(CloudFileList screen) {
		screen.findViewById(R.id.cloud_delete).performClick();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void theServerShelfIsShownWithFoldersAndSelection() throws Exception {
		cloud.login("reader");
		CloudFileList screen = openWithServerShelf();
		// 一剑霜寒 sits in the folder, so the top level shows the folder, the loose book and the two
		// files.
		assertEquals(Arrays.asList("武侠", "青石灯", "cloud.txt", "old.txt"), shownNames(screen));
		clickRow(screen, 0);
		// Inside a folder a back row comes first; clicking it returns to the four top-level rows.
		assertEquals(Arrays.asList("返回上一级", "一剑霜寒"), shownNames(screen));
		clickRow(screen, 0);
		assertEquals(4, shownNames(screen).size());

		// select all ticks the books and files; folders have no box and are not deleted with them
		screen.findViewById(R.id.cloud_selectall).performClick();
		AlertDialog confirm = dialogAfterDelete(screen);
		// The three selected items are 青石灯, cloud.txt and old.txt, with the folder left out.
		assertEquals("您确认删除这3本小说?一旦删除无法恢复。", shadowOf(confirm).getMessage().toString());
		confirm.dismiss();
		screen.findViewById(R.id.cloud_selectnone).performClick();
		// With nothing selected, delete only toasts instead of asking.
		dialogAfterDelete(screen);
		assertEquals("请选择要删除的小说!删除目录请长安目录名称选择'删除目录'", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSelectedAreDeletedOrDownloaded() throws Exception {
		cloud.login("reader");
		CloudSetup.write(cloud.cloudFile("cloud.txt"), "云端的书");
		CloudSetup.write(cloud.cloudFile("old.txt"), "旧书");
		// A local copy of old.txt is put on the shelf so the delete can be seen to remove it there
		// too.
		File old = CloudSetup.write(cloud.tmp.newFile("old.txt"), "旧书");
		cloud.db.addLocalBook(old.getPath(), "old.txt", 0, 0, 0f, new Date());
		CloudFileList screen = openWithServerShelf();

		// Row 3 is old.txt.
		clickRow(screen, 3);
		dialogAfterDelete(screen).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		assertEquals(3, shownNames(screen).size());
		assertNull(cloud.db.getShelfByFile(old.getPath()));
		// The cloud copy is moved into history/ in the background, hence the wait before checking
		// that the original is gone.
		waitUntil("cloud copy moved aside", () -> cloud.cloudFile("history/old.txt").exists());
		assertFalse(cloud.cloudFile("old.txt").exists());
		assertFalse(cloud.serverShelf().containsKey("old.txt"));

		// Row 2 is cloud.txt, downloaded into download/ under the FileCache root with its server
		// pos.
		clickRow(screen, 2);
		screen.findViewById(R.id.cloud_sync).performClick();
		waitUntil("download ends", () -> "同步成功!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.syncDialog.isShowing());
		String downloaded = new FileCache().getRootPath() + "download/cloud.txt";
		assertEquals("云端的书", CloudSetup.read(new File(downloaded)));
		assertEquals(12, cloud.db.getShelfByFile(downloaded).getPos());
	}

	@Test
	public void withoutBaiduAccessTheDownloadEndsAndCanBeTriedAgain() throws Exception {
		// richreader has no Baidu binding yet, so the download is refused.
		cloud.login("richreader");
		CloudFileList screen = openWithServerShelf();
		clickRow(screen, 2);
		// Running twice shows that a refusal closes the dialog and leaves the screen ready for
		// another try; the toast count proves each attempt gave its own toast.
		for (int attempt = 1; attempt <= 2; attempt++) {
			screen.findViewById(R.id.cloud_sync).performClick();
			assertTrue(screen.syncDialog.isShowing());
			final int shown = attempt;
			waitUntil("refusal " + attempt, () -> ShadowToast.shownToastCount() == shown);
			assertEquals("您还没有绑定百度账号", ShadowToast.getTextOfLatestToast());
			assertFalse(screen.syncDialog.isShowing());
		}
	}
}
