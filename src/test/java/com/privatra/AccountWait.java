package com.privatra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/**
 * Waits, up to 20 s, for work the account screens hand to other threads, running the main looper
 * between polls.
 */
final class AccountWait {
	private AccountWait() {
	}

	static void until(String what, Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 400 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(what, done.call());
	}
}
