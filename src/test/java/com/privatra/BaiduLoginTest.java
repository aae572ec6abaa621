/*
 * Runs the binding flow on Robolectric screens, with the network served by the test book service
 * from CloudSetup: one test walks the authorization page by hand and then binds, the other feeds
 * an error redirect and checks that the screen closes with a toast.
 */
package com.privatra;

import static com.privatra.TestSupport.submitLogin;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privatra52416.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Binding a Baidu account (BaiduLogin, BaiduLoginWebClient, BaiduTokenTask, then BindRegister): the
 * account keeps the refresh token, and later syncs get their access from it.
 */
@RunWith(RobolectricTestRunner.class)
public class BaiduLoginTest {
	@Rule
	public final CloudSetup cloud = new CloudSetup();

	@Test
	public void theBoundAccountGivesLaterSyncsTheirAccess() throws Exception {
		cloud.login("richreader");
		// Before binding, the account has nothing to refresh, so no access is returned.
		assertNull(CloudShelf.refreshBaiduAccess(cloud.app));

		BaiduLogin screen = Robolectric.buildActivity(BaiduLogin.class).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.baidulogin_web);
		// the browser's part: the stand-in Baidu page agrees and sends it on to the redirect with a code
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header carrying the code can be read and
		// handed to the WebViewClient as a browser would.
		page.setInstanceFollowRedirects(false);
		String redirect = page.getHeaderField("Location");
		page.disconnect();
		// true means the client took over the redirect instead of letting the WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect));
		// The token exchange finishes later, so the test polls until BaiduLogin finishes.
		waitUntil("BindRegister opens", () -> screen.isFinishing());
		Intent next = shadowOf(cloud.app).getNextStartedActivity();
		assertEquals("百度书友", next.getStringExtra("username"));

		final BindRegister bind = Robolectric.buildActivity(BindRegister.class, next).setup().get();
		// Binds the Baidu identity to richreader, the account signed in at the start.
		submitLogin(bind, R.id.login_bind, "richreader", "123456");
		waitUntil("bound", () -> bind.isFinishing());
		// each sync trades the kept refresh token, and UpdateUserBaiduAccessToken keeps the new one
		assertNotNull(CloudShelf.refreshBaiduAccess(cloud.app).access_token);
		assertNotNull(CloudShelf.refreshBaiduAccess(cloud.app).access_token);
	}

	@Test
	public void aRefusalOnTheBaiduPageEndsTheSignIn() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_baidulogin).performClick();
		// Tapping the Baidu button closes Login and starts BaiduLogin, whose intent is then used
		// to build that screen.
		assertTrue(login.isFinishing());
		Intent next = shadowOf(cloud.app).getNextStartedActivity();
		assertEquals(BaiduLogin.class.getName(), next.getComponent().getClassName());
		BaiduLogin screen = Robolectric.buildActivity(BaiduLogin.class, next).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.baidulogin_web);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// A bdconnect redirect with an error parameter is what the client sees when the user
		// refuses.
		client.shouldOverrideUrlLoading(web, "bdconnect://success?error=access_denied");
		// Idling the main looper runs the posted work that shows the toast and finishes the
		// screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("百度账号授权失败，请重试", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
	}
}
