/*
 * Drives the Register screen against a local BookService started before each test and stopped
 * after it. The submit helper fills the four fields and clicks submit. Tests check that a valid
 * form registers and signs in the new account, that each invalid form gets its toast without any
 * request, that a name the service refuses keeps the screen open, and where the login link and
 * cancel button lead.
 */
package com.privatra;

import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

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
 * Registering an account (Login's register button, Register, RegisterSubmitClickListener,
 * RegisterTask, RegisterHandler) against the stand-in service.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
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

	/**
	 * Fills name, password, confirmation and email, then clicks submit.
	 */
	private static void submit(Register screen, String name, String password, String confirm, String email) {
		((TextView) screen.findViewById(R.id.register_name)).setText(name);
		((TextView) screen.findViewById(R.id.register_password)).setText(password);
		((TextView) screen.findViewById(R.id.register_confirm)).setText(confirm);
		((TextView) screen.findViewById(R.id.register_email)).setText(email);
		screen.findViewById(R.id.register_submit).performClick();
	}

	@Test
	public void aNewAccountIsRegisteredFromLoginAndLoggedIn() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.login_Register).performClick();
		// The register button closes Login and starts Register with the intent used to build it.
		assertTrue(login.isFinishing());
		Intent next = shadowOf(login).getNextStartedActivity();
		final Register screen = Robolectric.buildActivity(Register.class, next).setup().get();

		submit(screen, "newreader", "secret1", "secret1", "new.reader@mail.example");
		// The screen closes only after the service answers, so the test polls.
		waitUntil("register closes", () -> screen.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The account id comes back from registration and must exceed 2.
		assertTrue(app.userEntity.ID > 2);
		// The stored user data is loaded again before the name is checked.
		app.getDATA(app);
		assertEquals("newreader", app.userEntity.Name);
	}

	@Test
	public void theFormChecksAndTheServiceRefusalKeepTheScreen() throws Exception {
		final Register screen = Robolectric.buildActivity(Register.class).setup().get();
		// An email of one space counts as empty.
		submit(screen, "newreader", "secret1", "secret1", " ");
		assertEquals("用户名、密码、邮箱不能为空，请重新输入。", ShadowToast.getTextOfLatestToast());
		// A three-letter name is refused, so names need more than 3 characters.
		submit(screen, "abc", "secret1", "secret1", "a@mail.example");
		assertEquals("用户名必须大于3个字符，请重新输入。", ShadowToast.getTextOfLatestToast());
		submit(screen, "newreader", "secret1", "secret2", "a@mail.example");
		assertEquals("两次输入密码不相同，请重新输入。", ShadowToast.getTextOfLatestToast());
		// A four-character password is refused, so passwords need more than 4.
		submit(screen, "newreader", "1234", "1234", "a@mail.example");
		assertEquals("密码必须大于4个字符，请重新输入。", ShadowToast.getTextOfLatestToast());
		submit(screen, "newreader", "secret1", "secret1", "a@mail");
		assertEquals("不是合法的邮箱地址，请重新输入。", ShadowToast.getTextOfLatestToast());
		// No progress dialog was ever created, so none of these forms reached the service.
		assertNull(screen.progressDialog);

		// The service refuses a name already taken; the screen stays open and the user id stays 0.
		submit(screen, "reader", "secret1", "secret1", "a@mail.example");
		waitUntil("refusal shown", () -> "注册失败，原因：用户名已被注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(screen.isFinishing());
		assertEquals(0, app.userEntity.ID);
	}

	@Test
	public void cancelClosesAndTheLoginLinkGoesBackToLogin() {
		Register screen = Robolectric.buildActivity(Register.class).setup().get();
		// The login link starts Login and closes Register.
		screen.findViewById(R.id.register_login).performClick();
		assertEquals(Login.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		screen = Robolectric.buildActivity(Register.class).setup().get();
		// Cancel closes the screen without starting any activity.
		screen.findViewById(R.id.register_cancel).performClick();
		assertTrue(screen.isFinishing());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
