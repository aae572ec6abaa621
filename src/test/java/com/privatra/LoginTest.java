/*
 * Drives the Login screen against a local book service started before each test and stopped after
 * it, checking toasts, whether the screen closes and what the application's user holds. A
 * successful login is also read back through getDATA, as a later start would; refusals leave the
 * user's id at 0 and keep the screen open.
 */
package com.privatra;

import static com.privatra.TestSupport.submitLogin;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.privatra.entity.GlobalDATA;
import com.privatra.stub.BookService;
import com.privatra52416.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in with a name and password (Login, LoginClickListener, LoginRequestTask, LoginHandler)
 * against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private BookService service;
	private GlobalDATA app;

	@Before
	public void startService() throws Exception {
		service = TestSupport.startService();
		app = (GlobalDATA) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() {
		service.stop();
	}

	@Test
	public void theRightPasswordLogsTheUserInForLaterStarts() throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		submitLogin(login, R.id.login_custom, "reader", "123456");
		// The login request finishes off the test thread, so the test waits for the screen to
		// close before reading the toast.
		waitUntil("login closes", () -> login.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("reader", app.userEntity.Name);

		// getDATA reloads the saved user; the saved password is not the typed text.
		app.getDATA(app);
		assertEquals(1, app.userEntity.ID);
		assertEquals("reader", app.userEntity.Name);
		assertEquals("a1f3c9e2", app.userEntity.Password);
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		// A password of spaces counts as empty and is refused at once, without a request, so no
		// wait is needed.
		submitLogin(login, R.id.login_custom, "reader", "   ");
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());

		submitLogin(login, R.id.login_custom, "reader", "654321");
		waitUntil("refusal shown", () -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertFalse(login.progressDialog.isShowing());
		assertEquals(0, app.userEntity.ID);

		// The top bar's first text closes the screen without logging in.
		login.findViewById(R.id.top_text1).performClick();
		assertTrue(login.isFinishing());
	}
}
