/*
 * Checks the first start on a clean install end to end: setUp empties the database, resets
 * GlobalDATA's import and run statics and starts BookService, then the test walks from Splash to
 * the home screen with StartApp.startToHome. It checks the single book on the shelf, the continue
 * button's text, the book's database rows and the first chapter file written under FileCache's
 * root path.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.BookService;
import com.privatra.util.FileCache;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start on a clean install: Splash imports the bundled book and opens the home screen, whose
 * shelf shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private BookService service;

	@Before
	public void cleanInstall() throws Exception {
		TestSupport.emptyDatabase();
		// These statics outlive a single test, so they are reset for Splash to meet the state of a
		// first run.
		GlobalDATA.mHasBookImportedToSDcard = false;
		GlobalDATA.mRunTimes = 0;
		GlobalDATA.mIsFirstRun = true;
		service = TestSupport.startService();
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void splashImportsTheBundledBookAndTheHomeShelfShowsIt() throws Exception {
		LocalActivity home = StartApp.startToHome();
		assertNotNull("the home screen did not open", home);
		Shelf shelf = (Shelf) home.getLocalActivityManager().getCurrentActivity();
		// Exactly one entry: the database started empty, so every shelf row comes from this start.
		assertEquals(1, shelf.shelfList.size());
		assertEquals("青石灯", shelf.shelfList.get(0).getBookname());
		assertEquals(1001, shelf.shelfList.get(0).getBookid());
		assertEquals("上次 : 青石灯", shelf.continueButton.getText().toString());
		String shown = StartApp.describe(home);
		assertTrue(shown, shown.contains("青石灯"));

		assertTrue(GlobalDATA.mHasBookImportedToSDcard);
		BookDatabase db = BookDatabase.getInstance(home);
		assertEquals("林听雨", db.getBookById(1001).Author);
		assertEquals(100101, db.getFirstChapter(1001).Chapter_ID);
		// A length above zero shows the chapter's content was written, not only that the file was
		// created.
		assertTrue(new File(new FileCache().getRootPath() + "book/1001/100101.sht").length() > 0);
	}
}
