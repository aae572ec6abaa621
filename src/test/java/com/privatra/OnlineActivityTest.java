/*
 * Opens the bookstore activity around a web view and checks which URL each tab, start extra, link
 * and load error leads to, that loads carry the client id in a uuid header, and how Back steps
 * out. Each test starts logged out with a fixed client id, and any static prefix or edition flag a
 * test changes is restored in a finally block, since these statics outlive the test. The open and
 * back helpers idle after acting so work the activity posts has run before the web view's shadow
 * is read.
 */
package com.privatra;

import static com.privatra.TestSupport.idle;
import static com.privatra.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.GridView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;
import com.privatra.net.UrlBuilder;
import com.privatra52416.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;


/**
 * The web bookstore: its tabs load the pages UrlBuilder builds from the code's (hidden, empty) URL
 * list, with the client's uuid header; Back walks back through the pages, the tabs and home.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineActivityTest {
	/**
	 * The bundled asset the activity loads after a failed page load.
	 */
	private static final String ERROR_PAGE = "file:///android_asset/web/error.html";

	@Before
	public void loggedOutClient() {
		GlobalDATA.mClientId = "client-7";
		GlobalDATA.getInstance().userEntity = new UserEntity();
		// The instance is dropped: it is built so its constructor runs before buildUrl is used
		// statically.
		new UrlBuilder(RuntimeEnvironment.getApplication());
	}

	private static OnlineActivity open(Intent intent) {
		OnlineActivity activity = Robolectric.buildActivity(OnlineActivity.class, intent).setup().get();
		idle(50);
		return activity;
	}

	private static void back(OnlineActivity activity) {
		// Calls onKeyDown directly with a Back press rather than dispatching the key.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(50);
	}

	@Test
	public void tabsLoadTheirPagesWithUuidHeaderAndAreMarked() {
		OnlineActivity activity = open(new Intent());
		ShadowWebView web = shadowOf(activity.webView);
		GridView tabs = activity.findViewById(R.id.bottom_tab);
		assertEquals(UrlBuilder.buildUrl(OnlineActivity.encodedUrls[0]), web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		// The chosen tab is marked by a background; unselected tabs have none.
		assertNotNull(tabs.getChildAt(0).getBackground());

		// Blanking the page first means the next URL check only passes if the tab click itself
		// loaded the page.
		activity.webView.loadUrl("about:blank");
		tabs.performItemClick(tabs.getChildAt(2), 2, 2);
		assertEquals(UrlBuilder.buildUrl(OnlineActivity.encodedUrls[2]), web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		assertNull(tabs.getChildAt(0).getBackground());
		assertNotNull(tabs.getChildAt(2).getBackground());

		// the user centre needs a login: a logged-out user gets the code's fallback page
		tabs.performItemClick(tabs.getChildAt(3), 3, 3);
		// The expected URL is the raw list entry, while tab pages are compared with buildUrl's
		// result.
		assertEquals(OnlineActivity.encodedUrls[6], web.getLastLoadedUrl());

		activity.findViewById(R.id.top_back).performClick();
		// The top bar's back control reloads the web view once.
		assertEquals(1, web.getReloadInvocations());

		activity.findViewById(R.id.top_text1).performClick();
		assertEquals(LocalActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void userCentreExtraChoosesTheFirstPageOnce() {
		OnlineActivity activity = open(new Intent().putExtra("gotouser", true));
		ShadowWebView web = shadowOf(activity.webView);
		// logged out, the user centre falls back to the code's login page
		assertEquals(OnlineActivity.encodedUrls[6], web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		// The first tab's URL is still prepared in tabUrls even when the start extra opens another
		// page.
		assertEquals(UrlBuilder.buildUrl(OnlineActivity.encodedUrls[0]), OnlineActivity.tabUrls[0]);
	}

	@Test
	public void signFreeAndCloudShelfExtrasChooseTheFirstPage() {
		// the code's own addresses are hidden (empty): test addresses tell the pages apart here
		boolean singleBook = GlobalDATA.SINGLEBOOKMODE;
		// Set before try so the finally block always clears it.
		OnlineActivity.cloudShelfPrefix = "http://shelf.test/";
		try {
			// the single-book edition has no sign-in page: the home page stands for it
			GlobalDATA.SINGLEBOOKMODE = true;
			OnlineActivity.signPrefix = "http://sign.test/";
			assertEquals(UrlBuilder.buildUrl(OnlineActivity.encodedUrls[0]), firstPage("gotosign"));
			GlobalDATA.SINGLEBOOKMODE = false;
			OnlineActivity.signPrefix = "http://sign.test/";
			OnlineActivity.freePrefix = "http://free.test/";
			assertEquals(UrlBuilder.buildUrl("http://sign.test/"), firstPage("gotosign"));
			assertEquals(UrlBuilder.buildUrl("http://free.test/"), firstPage("gotofree"));
			assertEquals(UrlBuilder.buildUrl("http://shelf.test/"), firstPage("gotocloudshelf"));
		} finally {
			GlobalDATA.SINGLEBOOKMODE = singleBook;
			// Clearing all three prefixes leaves later tests with the code's own list.
			OnlineActivity.signPrefix = OnlineActivity.freePrefix = OnlineActivity.cloudShelfPrefix = "";
		}
	}

	private static String firstPage(String extra) {
		// Each call opens a fresh activity, so only the chosen extra decides the first page.
		return shadowOf(open(new Intent().putExtra(extra, true)).webView).getLastLoadedUrl();
	}

	@Test
	public void backGoesThroughPagesThenFirstTabThenHome() {
		OnlineActivity activity = open(new Intent());
		ShadowWebView web = shadowOf(activity.webView);
		GridView tabs = activity.findViewById(R.id.bottom_tab);
		tabs.performItemClick(tabs.getChildAt(1), 1, 1);
		String tabPage = web.getLastLoadedUrl();
		// History is pushed by hand so the web view has an earlier page to go back to.
		web.pushEntryToHistory(tabPage);
		// a link on the page stays in the web view and carries the header
		String link = "http://android.novel.example/book.php?bid=1001";
		web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, link);
		assertEquals(link, web.getLastLoadedUrl());
		assertEquals("client-7", web.getLastAdditionalHttpHeaders().get("uuid"));
		web.pushEntryToHistory(link);

		// The first Back goes back one page inside the web view.
		back(activity);
		assertEquals(tabPage, activity.webView.getUrl());
		assertEquals(1, web.getGoBackInvocations());
		// With no page left, Back returns to the first tab and starts nothing.
		back(activity);
		assertEquals(0, activity.currentTab);
		assertNotNull(tabs.getChildAt(0).getBackground());
		assertNull(nextStarted());
		// A third Back leaves for the home screen and finishes the bookstore.
		back(activity);
		assertEquals(LocalActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void linksToOtherSitesOpenInTheBrowserAndStorePagesKeepTheirLinks() {
		OnlineActivity.cloudShelfPrefix = "http://shelf.test/";
		try {
			OnlineActivity activity = open(new Intent().putExtra("gotocloudshelf", true));
			ShadowWebView web = shadowOf(activity.webView);
			String shelfLink = "http://shelf.test/book.php?bid=1001";
			// A link under the cloud shelf prefix is loaded in the web view.
			web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, shelfLink);
			assertEquals(shelfLink, web.getLastLoadedUrl());
			assertNull(nextStarted());

			String other = "http://news.other.test/today.html";
			// A link outside it leaves the web view on the shelf page and is handed to the browser
			// as an ACTION_VIEW intent.
			web.getWebViewClient().shouldOverrideUrlLoading(activity.webView, other);
			assertEquals(shelfLink, web.getLastLoadedUrl());
			Intent browser = nextStarted();
			assertEquals(Intent.ACTION_VIEW, browser.getAction());
			assertEquals(other, browser.getDataString());
		} finally {
			OnlineActivity.cloudShelfPrefix = "";
		}
	}

	@Test
	public void loadErrorShowsBundledPageAndBackGoesHome() {
		OnlineActivity activity = open(new Intent());
		ShadowWebView web = shadowOf(activity.webView);
		// -2 is WebViewClient.ERROR_HOST_LOOKUP; the failing URL is the page just loaded.
		web.getWebViewClient().onReceivedError(activity.webView, -2, "host lookup", web.getLastLoadedUrl());
		// The main looper is idled so a load the error handler posts has run before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(ERROR_PAGE, web.getLastLoadedUrl());
		// From the error page, Back goes straight home instead of through history.
		back(activity);
		assertEquals(LocalActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
