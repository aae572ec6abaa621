/*
 * Fills an empty book database with one row in each table and two bookmarks, then announces the
 * main program's install and checks that the rows were written to the provider. The provider is
 * set up under the authority the receiver targets and shares the same database, so copied rows
 * show up as second copies or are dropped on an existing key. The copy runs off the test thread,
 * so the counts are polled until the bookmarks arrive.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.BookEntity;
import com.privatra.entity.BookMarkEntity;
import com.privatra.entity.ChapterEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;
import com.privatra.sqlite.DbProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * The hand-over to the main program: a PACKAGE_ADDED broadcast for it sends the client id and
 * every table's rows to the provider com.privatra.hongprovider (here this app's own DbProvider).
 */
@RunWith(RobolectricTestRunner.class)
public class PackExportTest {

	@Test
	public void mainProgramInstalledCopiesTheLibraryIntoTheProvider() throws Exception {
		GlobalDATA app = (GlobalDATA) RuntimeEnvironment.getApplication();
		// Registering the provider under the authority the receiver writes to routes those writes
		// to this provider.
		DbProvider provider = Robolectric.setupContentProvider(DbProvider.class, "com.privatra.hongprovider");
		BookDatabase db = TestSupport.emptyDatabase();
		// The client id is static; the provider should end up with this value as its source.
		GlobalDATA.mClientId = "client-7";

		BookEntity book = new BookEntity();
		// Book and chapter ids equal their site ids, and the chapter and bookmarks name book 1001,
		// so every row belongs to this book.
		book.ID = book.SiteBookID = 1001;
		book.Name = "青石灯";
		book.ChapterCount = 3;
		db.insertBook(book);
		db.insertShelfBook(1001, "青石灯", 0, -1, "玄幻奇幻", null, 0f, new Date());
		ChapterEntity chapter = new ChapterEntity();
		chapter.ID = chapter.Chapter_ID = 100101;
		chapter.BookID = 1001;
		db.saveChapter(chapter);
		db.saveChapterList(1001, "[]");
		for (int i = 0; i < 2; i++) {
			BookMarkEntity mark = new BookMarkEntity();
			mark.setBookid(1001);
			mark.setChapterid(100101);
			mark.setPos(i);
			db.addBookmark(mark);
		}
		db.addDownloadBook(1001, 3, 1, "青石灯");
		AdviceEntity advice = new AdviceEntity();
		advice.id = 9;
		advice.adviceContent = "好";
		db.saveAdvice(advice);

		// Robolectric registers manifest receivers with their actions only, so a package: intent
		// would reach none; PackReceiver is registered with its whole manifest filter, as Android
		// does.
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addDataScheme("package");
		app.registerReceiver(new PackReceiver(), filter);
		// The data URI names the installed package; the receiver matches it through the package
		// scheme added to the filter.
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.privatra")));
		// Idling the main looper delivers the broadcast to the receiver.
		shadowOf(Looper.getMainLooper()).idle();

		// Bookmarks carry no key, so the provider adds each one again; every other table keeps
		// one row because its key is already there.
		TestSupport.waitUntil("the bookmarks copied", () -> count(db, "book_mark") >= 4);
		// Exactly 4: the two originals plus one copy each, so nothing is copied twice.
		assertEquals(4, count(db, "book_mark"));
		for (String table : new String[] { "book", "book_shelf", "book_chapter", "book_catelog",
				"book_download", "app_advice" }) {
			assertEquals(table, 1, count(db, table));
		}
		// source is a private field of the provider, read by reflection to see which client id it
		// was given.
		Field source = DbProvider.class.getDeclaredField("source");
		source.setAccessible(true);
		assertEquals("client-7", source.get(provider));
		// The receiver also records on the application that the main program is installed.
		assertTrue(app.mHasMainProgramInstalled);
	}

	private static long count(BookDatabase db, String table) {
		// queryNumEntries counts the table's rows with a COUNT query.
		return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
	}
}
