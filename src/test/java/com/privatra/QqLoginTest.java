/*
 * Runs the QQ sign-in from the Login button through the QQ authorisation activity to either the
 * bind screen or a direct login, then binds or registers an account on BindRegister against a
 * local book service. Each test starts the service with receiver export flags checked and clears
 * that property afterwards, so a receiver registered without a flag fails here. qqLogin and
 * bindScreen build the two screens the way the app opens them, and the tests check toasts, whether
 * a screen closes and the QQ id kept on the application's user.
 */
package com.privatra;

import static com.privatra.TestSupport.submitLogin;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.stub.BookService;
import com.privatra52416.R;
import com.tencent.tauth.TAuthView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Logging in with QQ (Login's QQ button, the TAuthView stand-in, QqAuthReceiver, QqAuthListener,
 * QqUserLookupTask, QqBindListener) and binding the QQ identity (BindRegister).
 */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
	/**
	 * The open id the QQ API class supplies; the bind intent and the bound user must carry it
	 * unchanged.
	 */
	private static final String OPEN_ID = com.tencent.tauth.TencentOpenAPI.OPEN_ID;
	private BookService service;
	private GlobalDATA app;

	@Before
	public void startService() throws Exception {
		// as on Android 14+: a receiver registered without an export flag is refused
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		service = TestSupport.startService();
		app = (GlobalDATA) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopService() {
		System.clearProperty("robolectric.validateReceiverExportFlags");
		service.stop();
	}

	/** Presses the QQ button and lets the QQ sign-in page answer; returns what Login starts next. */
	private Intent qqLogin() throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_qqlogin).performClick();
		Intent auth = shadowOf(login).getNextStartedActivity();
		assertEquals(TAuthView.class.getName(), auth.getComponent().getClassName());
		assertEquals("get_user_info", auth.getStringExtra("scope"));
		// Setting up the authorisation activity lets it answer, which the Login screen receives
		// and acts on.
		Robolectric.buildActivity(TAuthView.class, auth).setup();
		waitUntil("login closes", () -> login.isFinishing());
		// Returns null when Login closes without starting another screen, as for an already bound
		// QQ id.
		return shadowOf(login).getNextStartedActivity();
	}

	private BindRegister bindScreen(String nickname) {
		Intent intent = new Intent(app, BindRegister.class);
		intent.putExtra("id", OPEN_ID);
		intent.putExtra("username", nickname);
		intent.putExtra("userimage", com.tencent.tauth.TencentOpenAPI.AVATAR);
		// An empty refresh token, as the QQ login itself passes.
		intent.putExtra("refreshtoken", "");
		return Robolectric.buildActivity(BindRegister.class, intent).setup().get();
	}

	@Test
	public void anUnlinkedQqUserBindsAnAccountAndThenLogsInWithQq() throws Exception {
		Intent bind = qqLogin();
		assertEquals(BindRegister.class.getName(), bind.getComponent().getClassName());
		assertEquals(OPEN_ID, bind.getStringExtra("id"));
		assertEquals("", bind.getStringExtra("refreshtoken"));
		assertEquals(com.tencent.tauth.TencentOpenAPI.AVATAR, bind.getStringExtra("userimage"));

		final BindRegister screen = Robolectric.buildActivity(BindRegister.class, bind).setup().get();
		// The registration name field is prefilled from the QQ nickname.
		assertEquals("QQ书友", ((TextView) screen.findViewById(R.id.login_regname)).getText().toString());
		submitLogin(screen, R.id.login_bind, "reader", "");
		// The bind screen checks for empty fields itself, with its own message, before any
		// request.
		assertEquals("用户名和密码不能为空", ShadowToast.getTextOfLatestToast());
		submitLogin(screen, R.id.login_bind, "reader", "123456");
		waitUntil("bind screen closes", () -> screen.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(OPEN_ID, app.userEntity.QQID);

		// Clearing the user makes the second QQ login start from logged out.
		app.userEntity = null;
		// Now the QQ id is bound, so Login logs in directly and opens no bind screen.
		assertNull(qqLogin());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertEquals("reader", app.userEntity.LoginName);
		app.getDATA(app);
		assertEquals(1, app.userEntity.ID);
	}

	@Test
	public void bindRefusalsShowTheServiceReason() throws Exception {
		BindRegister screen = bindScreen("QQ书友");
		submitLogin(screen, R.id.login_bind, "reader", "000000");
		waitUntil("refusal shown", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		// a new account under the QQ nickname is refused when the name is taken
		screen = bindScreen("reader");
		// Register creates an account named after the nickname, so a nickname already in use is
		// refused.
		screen.findViewById(R.id.login_reg).performClick();
		waitUntil("refusal shown", () -> "用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// Refusals leave the user's id at 0.
		assertEquals(0, app.userEntity.ID);
		screen.findViewById(R.id.top_text1).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void registeringDirectlyMakesANewAccountBoundToQq() throws Exception {
		final BindRegister screen = bindScreen("QQ书友");
		screen.findViewById(R.id.login_reg).performClick();
		waitUntil("bind screen closes", () -> screen.isFinishing());
		assertEquals("QQ书友", app.userEntity.LoginName);
		assertEquals(OPEN_ID, app.userEntity.QQID);
		// The new id is assigned by the service, so only a lower bound is checked.
		assertTrue(app.userEntity.ID > 2);
	}

	@Test
	public void aQqFailureShowsItsMessage() throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_qqlogin).performClick();
		// The answer is broadcast directly, skipping the authorisation screen; this token makes
		// the access token check fail.
		Intent answer = new Intent(TAuthView.AUTH_BROADCAST);
		answer.putExtra("access_token", "EXPIRED");
		login.sendBroadcast(answer);
		waitUntil("failure shown", () -> "access token check failed".equals(ShadowToast.getTextOfLatestToast()));
		// A failure dismisses the progress dialog and keeps Login open.
		assertFalse(login.progressDialog.isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void theQqLoginScreenOpens() {
		Intent intent = new Intent(app, QQLogin.class);
		// Resolving the intent checks that the manifest declares the screen.
		assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
		assertFalse(Robolectric.buildActivity(QQLogin.class, intent).setup().get().isFinishing());
	}
}
