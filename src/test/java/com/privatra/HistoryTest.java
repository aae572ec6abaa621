/*
 * Checks History, the reading history screen. Three books are saved in different ways and at
 * different times. The test then checks how the tabs filter them, that a local row opens the
 * reader, and that an online book not yet on the shelf can be added to it. Each tab's rows are
 * compared as one string built by rows.
 */
package com.privatra;

import static com.privatra.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.privatra.sqlite.BookDatabase;
import com.privatra52416.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/**
 * The reading history (History): its all / online / local tabs, opening a book, and putting an
 * online book read before on the shelf.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	/**
	 * Idles the main looper first so a tab switch's refresh has been drawn, then joins each
	 * visible row as name, a space and the progress text, with rows separated by "|".
	 */
	private static String rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			out.append(i > 0 ? "|" : "").append(((TextView) row.findViewById(R.id.bookname)).getText())
					.append(' ').append(((TextView) row.findViewById(R.id.progress)).getText());
		}
		return out.toString();
	}

	@Test
	public void tabsFilterTheBooksReadWhichOpenOrJoinTheShelf() {
		BookDatabase db = TestSupport.emptyDatabase();
		// The three books are saved at 1000, 2000 and 3000 ms, which fixes their order in the
		// list.
		db.insertShelfBook(1001, "青石灯", 100101, 0, "", "", 0f, new Date(1000));
		db.saveBook(1003, "一剑霜寒", 100302, 12, "第二章 旧约", "", 0.5f, new Date(2000));
		db.saveLocalBook("/sdcard/雨夜.txt", "雨夜.txt", 0, 300, 0.2f, new Date(3000));
		History history = Robolectric.buildActivity(History.class).setup().get();
		ListView list = history.listView;
		// Newest first: the local book at 3000, then 1003 at 2000, then 1001 at 1000.
		assertEquals("雨夜 本地小说|一剑霜寒 在线小说|青石灯 在线小说", rows(list));

		history.findViewById(R.id.btn_online).performClick();
		assertEquals("一剑霜寒 在线小说|青石灯 在线小说", rows(list));
		history.findViewById(R.id.btn_local).performClick();
		assertEquals("雨夜 本地小说", rows(list));
		// Only the local book is listed on this tab, so row 0 opens ShowContent with its file
		// path.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent open = nextStarted();
		assertEquals(ShowContent.class.getName(), open.getComponent().getClassName());
		assertEquals("/sdcard/雨夜.txt", open.getStringExtra("bookfile"));

		history.findViewById(R.id.btn_all).performClick();
		rows(list);
		// Row 2 is 1001, inserted straight onto the shelf, so it has no add button; row 1, book
		// 1003, was only saved as read and has one.
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.history_addshelf).getVisibility());
		View add = list.getChildAt(1).findViewById(R.id.history_addshelf);
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		assertEquals("加入书架成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, add.getVisibility());
		// After the add, shelfmod is 1 and the shelf's top level (children of 0) holds both online
		// books.
		assertEquals(1, db.getShelfEntry(1003).getShelfmod());
		assertEquals(2, db.getShelfChildren(0).size());
		// Tapping an online row starts an activity whose intent carries the book id.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(1003, nextStarted().getIntExtra("bookid", 0));
	}
}
