/*
 * Reaches WebDialogActivity the way the app does, through the JSHandler that OnlineActivity's web
 * view registers as PrivatraJs or by tapping a row of AdviceList, then follows the started intent
 * into the dialog. Each test checks the page loaded and the uuid header, which carries
 * GlobalDATA.mClientId. The @Before sets that id, an empty UserEntity and UrlBuilder's context,
 * all statics shared across tests.
 */
package com.privatra;

import static com.privatra.TestSupport.idle;
import static com.privatra.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.privatra.entity.AdviceEntity;
import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;
import com.privatra.net.UrlBuilder;
import com.privatra.sqlite.BookDatabase;
import com.privatra.web.JSHandler;
import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


/**
 * The web dialog: the login, chapter order and feedback reply pages open in it with the uuid
 * header; its links stay in it; the close button and Back.
 */
@RunWith(RobolectricTestRunner.class)
public class WebDialogTest {

	@Before
	public void loggedOutClient() {
		GlobalDATA.mClientId = "client-7";
		GlobalDATA.getInstance().userEntity = new UserEntity();
		new UrlBuilder(RuntimeEnvironment.getApplication());
	}

	/** The bridge of the bookstore's web view, as its pages reach it. */
	private static JSHandler bookstoreBridge() {
		OnlineActivity store = Robolectric.buildActivity(OnlineActivity.class).setup().get();
		// One 50 ms step lets the web view finish setting up before its interface is read.
		idle(50);
		// The handler comes from the shadow's record of added JavaScript interfaces, so calls on
		// it reach the app's Java code without running any page.
		return (JSHandler) shadowOf(store.webView).getJavascriptInterface("PrivatraJs");
	}

	/** Follows the intent the app started last into the dialog it names. */
	private static WebDialogActivity openStartedDialog() {
		// nextStarted removes the intent, so each started dialog can be opened this way only once.
		Intent intent = nextStarted();
		assertEquals(WebDialogActivity.class.getName(), intent.getComponent().getClassName());
		WebDialogActivity dialog = Robolectric.buildActivity(WebDialogActivity.class, intent).setup().get();
		idle(50);
		return dialog;
	}

	@Test
	public void loginPageOpensFromTheBridgeAndCloses() {
		bookstoreBridge().login();
		idle(50);
		WebDialogActivity dialog = openStartedDialog();
		ShadowWebView web = shadowOf(dialog.webView);
		assertEquals("https://m.reader.example/login.php", web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		dialog.findViewById(R.id.xbutton).performClick();
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void orderPageOfAChapterKeepsItsLinksAndBackGoesBackThenCloses() {
		bookstoreBridge().orderChapter(1002, 100203);
		idle(50);
		WebDialogActivity dialog = openStartedDialog();
		ShadowWebView web = shadowOf(dialog.webView);
		String orderPage = web.getLastLoadedUrl();
		// buildUrl is applied to the expected address too, so whatever it adds is compared instead
		// of being written out.
		assertEquals(UrlBuilder.buildUrl("http://m.reader.example/order.php?action=orderform&bid=1002&chpid=100203"),
				orderPage);
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		// The test fills the history itself so that Back below has an earlier page to return to.
		web.pushEntryToHistory(orderPage);

		String pay = "http://m.reader.example/order.php?action=pay&bid=1002&chpid=100203";
		// Calling the client directly plays the page following a link; a link on the same site
		// loads in the dialog, with the uuid header again.
		web.getWebViewClient().shouldOverrideUrlLoading(dialog.webView, pay);
		assertEquals(pay, web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		web.pushEntryToHistory(pay);

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With two pages in the history the first Back returns to the order page and keeps the
		// dialog open; the second, with nothing behind, finishes it.
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(orderPage, dialog.webView.getUrl());
		assertFalse(dialog.isFinishing());
		dialog.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(dialog.isFinishing());
	}

	@Test
	public void linkToAnotherSiteOpensInTheBrowser() {
		bookstoreBridge().login();
		idle(50);
		WebDialogActivity dialog = openStartedDialog();
		ShadowWebView web = shadowOf(dialog.webView);
		String loginPage = web.getLastLoadedUrl();
		String other = "http://news.other.test/today.html";
		// A link to another host is not loaded in the web view; the dialog starts an ACTION_VIEW
		// intent for it instead.
		web.getWebViewClient().shouldOverrideUrlLoading(dialog.webView, other);
		assertEquals(loginPage, web.getLastLoadedUrl());
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(other, browser.getDataString());
	}

	@Test
	public void feedbackReplyOpensFromTheFeedbackList() {
		BookDatabase db = TestSupport.emptyDatabase();
		AdviceEntity advice = new AdviceEntity();
		advice.id = 42;
		advice.adviceContent = "字太小";
		// Advice 42 is the only row in the emptied table; its id becomes the mid of the reply
		// page.
		db.saveAdvice(advice);
		AdviceList list = Robolectric.buildActivity(AdviceList.class).setup().get();
		ListView rows = list.findViewById(R.id.advice_listview);
		// populateItems lays out the rows so getChildAt(0) exists for the click.
		shadowOf(rows).populateItems();
		rows.performItemClick(rows.getChildAt(0), 0, 0);

		WebDialogActivity dialog = openStartedDialog();
		ShadowWebView web = shadowOf(dialog.webView);
		assertEquals(UrlBuilder.buildUrl("http://android.novelapp.example/service.php?action=feedbackreply&mid=42"),
				web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
	}
}
