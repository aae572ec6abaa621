/*
 * Exercises the shelf's edit mode through HomeScreen, entered with top menu item 6, where the edit
 * bar replaces the info bar and each cover gets a tick mark. Books are local files whose readAt
 * times decide which is the last read book. The tests cover ticking and unticking, deleting,
 * moving a book between root and folder, select all, sync without a login, and leaving edit mode
 * with cancel.
 */
package com.privatra;

import static com.privatra.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.privatra.entity.ReadSettingEntity;
import com.privatra.entity.ShelfEntity;
import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The shelf's edit mode (top menu, "小说管理"): ticking books, select all, delete, move to a folder,
 * sync and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class ShelfEditTest {
	/**
	 * Emptied before every test. Shelf rows are read back from it to check deletes and moves.
	 */
	private BookDatabase db;

	@Before
	public void setUp() {
		db = TestSupport.emptyDatabase();
	}

	/** Local files, so the shelf's new-chapter check leaves them alone. */
	private int file(String name, long readAt) {
		// Returns the new row id, which is also the key into the adapter's checkedStates. readAt
		// becomes the book's last read time.
		return (int) db.addLocalBook("/sdcard/" + name + ".txt", name + ".txt", 0, 0, 0f, new Date(readAt));
	}

	/**
	 * Clicks the button, then idle(100) lets the work the click starts finish before the next
	 * assertion.
	 */
	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle(100);
	}

	@Test
	public void tickedCoversAreDeletedAfterConfirmingAndCancelBringsBackTheContinueBar() {
		int a = file("甲", 1000);
		file("乙", 2000);
		int c = file("丙", 3000);
		HomeScreen screen = HomeScreen.open();
		screen.menu(6);
		assertEquals(View.VISIBLE, screen.shelf.editBar.getVisibility());
		assertEquals(View.GONE, screen.shelf.infoBar.getVisibility());
		assertEquals(View.VISIBLE, screen.cell("甲").findViewById(R.id.checkImg).getVisibility());

		screen.tap("甲");
		screen.tap("丙");
		// Tapping 乙 twice ticks and then unticks it, so two books stay ticked, matching the 2 in
		// the confirm message.
		screen.tap("乙");
		screen.tap("乙");
		assertTrue(screen.shelf.adapter.checkedStates.get(a));
		assertTrue(screen.shelf.adapter.checkedStates.get(c));
		screen.shelf.findViewById(R.id.shelf_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确认删除这2项?一旦删除无法恢复。", shadowOf(confirm).getMessage().toString());
		// The negative button deletes nothing, so all three rows remain.
		press(confirm, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(3, db.getShelfChildren(0).size());
		screen.shelf.findViewById(R.id.shelf_delete).performClick();
		press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
		// Only the unticked book is left, both in the database and on screen.
		assertEquals(1, db.getShelfChildren(0).size());
		assertEquals(1, screen.shelf.adapter.getCount());

		screen.shelf.findViewById(R.id.shelf_cancel).performClick();
		assertEquals(View.GONE, screen.shelf.editBar.getVisibility());
		assertEquals(View.VISIBLE, screen.shelf.infoBar.getVisibility());
		// After cancel, the info bar is back and the continue bar names the one remaining book.
		assertEquals("上次 : 乙", screen.shelf.continueButton.getText().toString());
	}

	@Test
	public void aBookStoredWhileEditingCanBeTickedOnceTheShelfIsSorted() {
		file("甲", 1000);
		HomeScreen screen = HomeScreen.open();
		// The second book is stored after edit mode began, so the screen has not loaded it yet.
		// Picking sort item 1 reloads the shelf, after which its cover can be ticked.
		screen.menu(6);
		int b = file("乙", 2000);
		screen.menu(0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		screen.tap("乙");
		assertTrue(screen.shelf.adapter.checkedStates.get(b));
	}

	@Test
	public void inListModeBooksMoveToTheFolderChosenSelectAllTicksEveryOneAndSyncNeedsALogin() {
		new ReadSettingEntity(RuntimeEnvironment.getApplication()).setShelfDisplay(0);
		TestSupport.folder(db, "武侠");
		int romance = TestSupport.folder(db, "言情");
		int x = file("雪夜", 2000);
		file("晴天", 1000);
		// 雪夜 starts in the 言情 folder, while 晴天 and both folders sit at the root.
		db.moveToParent(x, romance);
		HomeScreen screen = HomeScreen.open();
		screen.tap("言情");
		screen.menu(6);
		screen.tap("雪夜");
		assertTrue(screen.shelf.adapter.checkedStates.get(x));

		// the dialog offers the root and the folders, the book's own folder chosen
		screen.shelf.findViewById(R.id.shelf_move).performClick();
		AlertDialog move = ShadowAlertDialog.getLatestAlertDialog();
		// With the root at position 0, position 2 is the book's own folder, and it starts checked.
		assertEquals(2, move.getListView().getCheckedItemPosition());
		press(move, DialogInterface.BUTTON_POSITIVE);
		assertEquals(romance, db.getShelfByFile("/sdcard/雪夜.txt").getParentId());
		// Moving to its own folder changes nothing, so the folder still shows its back row and the
		// book.
		assertEquals(2, screen.shelf.adapter.getCount());

		screen.shelf.findViewById(R.id.shelf_move).performClick();
		move = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(move).clickOnItem(0);
		// Choosing position 0 moves the book to the root, leaving only the back row in the folder.
		press(move, DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, db.getShelfByFile("/sdcard/雪夜.txt").getParentId());
		assertEquals(1, screen.shelf.adapter.getCount());

		screen.shelf.findViewById(R.id.shelf_cancel).performClick();
		screen.tap("返回上一级");
		screen.menu(6);
		screen.shelf.findViewById(R.id.shelf_selall).performClick();
		// At the root there are two folders and two books, each ticked after select all.
		assertEquals(4, screen.shelf.shelfList.size());
		for (ShelfEntity entry : screen.shelf.shelfList) {
			assertTrue(entry.getBookname(), screen.shelf.adapter.checkedStates.get(entry.getId()));
		}
		screen.shelf.findViewById(R.id.shelf_sync).performClick();
		assertEquals("您还没登陆，请登陆后再进行书架同步", ShadowToast.getTextOfLatestToast());
		// Sync stops at the login check, so no progress dialog is created.
		assertNull(screen.shelf.progressDialog);
		screen.shelf.findViewById(R.id.shelf_cancel).performClick();
		assertFalse(screen.shelf.adapter.isCheckMode());
		assertEquals(View.VISIBLE, screen.shelf.infoBar.getVisibility());
	}
}
