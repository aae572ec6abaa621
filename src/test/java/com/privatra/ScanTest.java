/*
 * Drives FileList's scan dialog from start to finish. Each test opens the activity on an empty
 * database. scan fills the dialog's size field and type check box, presses OK and drains the main
 * looper. The first test lays out files under external storage and waits for the progress dialog
 * to close. It checks the found rows, imports one by tapping it, then uses the same button to
 * return to the folder list. The second test checks that a blank or non-numeric size only raises a
 * toast and changes nothing.
 */
package com.privatra;

import static com.privatra.LocalBookFiles.rowNames;
import static com.privatra.LocalBookFiles.write;
import static com.privatra.TestSupport.tap;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The smart scan: the ticked types above the entered size, found anywhere under the SD card.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
	/**
	 * Emptied in openFileList before each test, so the import check can read index 0 as the only
	 * stored path.
	 */
	private BookDatabase db;
	private File sd;
	private FileList fileList;
	private Button scanButton;

	@Before
	public void openFileList() {
		db = TestSupport.emptyDatabase();
		sd = Environment.getExternalStorageDirectory();
		fileList = Robolectric.buildActivity(FileList.class).setup().get();
		scanButton = (Button) fileList.findViewById(R.id.file_list_scan);
	}

	/**
	 * Opens the dialog with the scan button, then takes the newest AlertDialog as the one just
	 * shown. size is the raw text of the size field and umd sets the check box. Idling the main
	 * looper runs the work the OK click posts, so toasts and list changes can be seen right after
	 * the call.
	 */
	private void scan(String size, boolean umd) {
		scanButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.filesize)).setText(size);
		((CheckBox) dialog.findViewById(R.id.filelist_umdcheckbox)).setChecked(umd);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void scanFindsTickedTypesAboveSize() throws Exception {
		// The sizes bracket the limit. With "2" entered, the test expects 2049 bytes in and 2048
		// and 100 bytes out, which fits a limit strictly above 2 × 1024 bytes. The .EPUB file
		// three folders deep shows the scan goes down the whole tree.
		write(new File(sd, "a/long.txt"), new byte[2049]);
		write(new File(sd, "a/b/c/long.EPUB"), new byte[3000]);
		write(new File(sd, "a/exact2k.txt"), new byte[2048]);
		write(new File(sd, "short.txt"), new byte[100]);
		// With the check box left clear, the .umd file is expected to stay out, as is the .doc
		// file.
		write(new File(sd, "d/long.umd"), new byte[3000]);
		write(new File(sd, "d/long.doc"), new byte[3000]);

		scan("2", false);
		// The scan ends when the progress dialog closes, so the test waits on that before reading
		// the list.
		waitUntil("scan ends", () -> !fileList.progressDialog.isShowing());
		ListView list = fileList.fileListView;
		List<String> found = rowNames(list);
		// Sorted before comparing, since the order the tree is walked in is not part of what is
		// checked.
		Collections.sort(found);
		assertEquals("[long.EPUB, long.txt]", found.toString());
		// Results are a flat list, so the adapter shows no back row. The scan button also changes
		// its label while results are up.
		assertFalse(((FileListAdapter) list.getAdapter()).showBack);
		assertEquals("返 回", scanButton.getText().toString());

		// A found file is imported by ticking it, as in the folder list.
		int txtRow = rowNames(list).indexOf("long.txt");
		// The index is looked up again by name in the unsorted adapter order, because the sorted
		// copy above does not match row positions.
		tap(list, null, txtRow);
		assertEquals(new File(sd, "a/long.txt").getPath(), db.getLocalBookPaths().get(0));

		// The button then goes back to the SD card's folder list.
		scanButton.performClick();
		assertEquals("智能扫描", scanButton.getText().toString());
		// Pressing the button again leaves results mode. The label returns, currentPath is the
		// storage root, and the root's own folders and small file are listed again.
		assertEquals(sd.getPath(), fileList.currentPath);
		assertTrue(rowNames(fileList.fileListView).containsAll(Arrays.asList("a", "d", "short.txt")));
	}

	@Test
	public void emptyOrWrongSizeIsRefused() {
		// Row count before any scan. It is compared at the end to show the list was never
		// replaced.
		int rows = fileList.fileListView.getAdapter().getCount();
		// Whitespace alone counts as empty. A value with a non-digit character gives the second,
		// different toast.
		scan("  ", true);
		assertEquals("请输入文件大小", ShadowToast.getTextOfLatestToast());
		scan("5百", true);
		assertEquals("文件大小输入错误！", ShadowToast.getTextOfLatestToast());
		// Nothing was scanned: the folder list and the button stay as they were.
		assertEquals("智能扫描", scanButton.getText().toString());
		// suppressRefresh staying false shows that neither refused entry started a scan.
		assertFalse(fileList.suppressRefresh);
		assertEquals(rows, fileList.fileListView.getAdapter().getCount());
	}
}
