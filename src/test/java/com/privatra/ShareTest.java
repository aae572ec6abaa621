/*
 * Puts one book on a shelf in list mode, then shares it by picking a long-press menu item by its
 * title. The WeChat test reads the request left in IWXAPI.lastReq and feeds the started answer
 * intent to WXEntryActivity. The chooser test registers three text targets and checks the intents
 * the chooser carries. Each test first clears lastReq and ShareUtils' static handle, so nothing
 * from an earlier test's application is reused.
 */
package com.privatra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.privatra.entity.BookEntity;
import com.privatra.entity.ReadSettingEntity;
import com.privatra.share.ShareUtils;
import com.privatra.sqlite.BookDatabase;
import com.privatra.stub.PlainPng;
import com.privatra.util.FileCache;
import com.privatra.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Sharing a book from the shelf's long-press menu (ShelfContextMenuListener, Shelf,
 * share/ShareUtils) to WeChat, whose answer comes back to wxapi/WXEntryActivity, or through
 * Android's share chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	/**
	 * Cover URL stored on both the book and the shelf row. Its cached file name comes from
	 * FileCache.toSafeFileName.
	 */
	private static final String COVER = "http://img.bookcover.example/1001.png";
	/**
	 * The link every share is expected to carry for book 1001.
	 */
	private static final String LINK = "http://android.bookstore.example/book.php?bid=1001";

	@Before
	public void oneBookOnTheShelf() throws Exception {
		BookDatabase db = TestSupport.emptyDatabase();
		BookEntity book = new BookEntity();
		book.ID = 1001;
		book.SiteBookID = 1001;
		book.Name = "青石灯";
		book.Info = "一盏灯照着山路。";
		book.setImgUrl(COVER);
		db.insertBook(book);
		db.insertShelfBook(1001, "青石灯", 0, 0, "", COVER, 0f, new Date());
		// Display 0 is the list, so share can work through shelf.listView.
		new ReadSettingEntity(RuntimeEnvironment.getApplication()).setShelfDisplay(0);
		IWXAPI.lastReq = null;
		// ShareUtils keeps its WeChat handle, made with the application of the test that shared
		// first; each test has an application of its own
		Field api = ShareUtils.class.getDeclaredField("api");
		api.setAccessible(true);
		// Set through reflection because the field is private and static.
		api.set(null, null);
	}

	/** Long-presses the shelf's first book and picks the menu item of that title. */
	private static void share(String item) {
		// LocalActivity hosts the shelf as the embedded activity tab0. Idling lets its start-up
		// work finish before the list is used.
		LocalActivity home = Robolectric.buildActivity(LocalActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		Shelf shelf = (Shelf) home.getLocalActivityManager().getActivity("tab0");
		ListView list = shelf.listView;
		// Position 1 because the list's row 0 is its header. The long-press marks the book before
		// openContextMenu shows the menu.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		shelf.openContextMenu(list);
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		ListAdapter items = menu.getListView().getAdapter();
		StringBuilder titles = new StringBuilder();
		// Keeps the index of the last item whose text equals the title. The full title sequence is
		// asserted before the click, so the pick comes from a known menu.
		int picked = -1;
		for (int i = 0; i < items.getCount(); i++) {
			titles.append(items.getItem(i)).append('|');
			picked = item.equals(String.valueOf(items.getItem(i))) ? i : picked;
		}
		assertEquals("图书信息|分享给微信好友|分享到微信朋友圈|分享到其他应用|删除本书|", titles.toString());
		shadowOf(menu).clickOnItem(picked);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sharingToAWeChatChatOrTimelineSendsTheBookAndShowsWeChatsAnswer() throws Exception {
		// A cover is written to the image cache under the URL's safe file name, so the share has a
		// thumbnail to attach.
		FileCache cache = new FileCache();
		new File(cache.getImageCacheDir()).mkdirs();
		FileOutputStream out = new FileOutputStream(new File(cache.getImageCacheDir(), cache.toSafeFileName(COVER)));
		out.write(PlainPng.make(60, 80, 0x336699));
		out.close();

		share("分享给微信好友");
		SendMessageToWX.Req req = (SendMessageToWX.Req) IWXAPI.lastReq;
		// Scene 0 is the chat; the timeline share below sends scene 1.
		assertEquals(0, req.scene);
		assertEquals("《青石灯》", req.message.title);
		assertEquals("一盏灯照着山路。", req.message.description);
		assertEquals(LINK, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertNotNull(req.message.thumbData);

		// WeChat's answer is the next started intent. Building WXEntryActivity with it shows the
		// success toast and finishes that activity.
		Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(entry.isFinishing());

		share("分享到微信朋友圈");
		assertEquals(1, ((SendMessageToWX.Req) IWXAPI.lastReq).scene);
	}

	@Test
	public void theChooserOffersEachTextTargetItsOwnTextButNotBluetooth() {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/*");
		// Three packages resolve the same text send. Bluetooth is expected to be left out, mail
		// becomes the chooser's main intent, and mms the one extra.
		for (String app : new String[] { "com.example.mail", "com.android.mms", "com.android.bluetooth" }) {
			ResolveInfo target = new ResolveInfo();
			target.activityInfo = new ActivityInfo();
			target.activityInfo.packageName = app;
			target.activityInfo.name = app + ".Send";
			shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(send, target);
		}
		share("分享到其他应用");
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", mail.getPackage());
		assertEquals("分享《青石灯》", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// Mail gets a subject plus a text of title, description and link. The mms body below drops
		// the description.
		assertEquals("《青石灯》, 一盏灯照着山路。, " + LINK, mail.getStringExtra(Intent.EXTRA_TEXT));
		Parcelable[] others = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);
		assertArrayEquals(new Object[] { "com.android.mms", "《青石灯》, " + LINK },
				new Object[] { ((Intent) others[0]).getPackage(), ((Intent) others[0]).getStringExtra("sms_body") });
	}
}
