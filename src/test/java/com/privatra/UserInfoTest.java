/*
 * Saves a signed-in user with GlobalDATA.saveDATA, opens UserInfo on it, logs out and reloads the
 * saved data with getDATA to check that the stored user was cleared, not only the one in memory. A
 * second screen then checks that tapping top_text1 finishes it.
 */
package com.privatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.UserEntity;
import com.privatra52416.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The user screen (UserInfo) and logging out (LogoutClickListener).
 */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
	@Test
	public void showsTheUserAndLogOutForgetsIt() {
		GlobalDATA app = (GlobalDATA) RuntimeEnvironment.getApplication();
		app.userEntity = new UserEntity();
		app.userEntity.ID = 1;
		app.userEntity.Name = "reader";
		// Persisting the user lets UserInfo, and the later getDATA, read it back from storage.
		app.saveDATA(app);

		UserInfo screen = Robolectric.buildActivity(UserInfo.class).setup().get();
		assertEquals("reader", ((TextView) screen.findViewById(R.id.userinfo_loginname)).getText().toString());
		assertEquals("reader", ((TextView) screen.findViewById(R.id.userinfo_name)).getText().toString());
		screen.findViewById(R.id.userinfo_logout).performClick();
		assertTrue(screen.isFinishing());

		// Reloading from storage shows the logout saved a user with ID 0 and no name.
		app.getDATA(app);
		assertEquals(0, app.userEntity.ID);
		assertNull(app.userEntity.Name);

		screen = Robolectric.buildActivity(UserInfo.class).setup().get();
		// A fresh screen, since the first one is already finishing.
		screen.findViewById(R.id.top_text1).performClick();
		assertTrue(screen.isFinishing());
	}
}
