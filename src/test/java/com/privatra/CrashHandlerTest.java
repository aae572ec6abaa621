/*
 * Checks the application's uncaught-exception handler by throwing from a plain thread. The
 * handler's log folder is read through reflection and created, and external storage is set to
 * mounted so that the handler writes a log file. After the thread ends, the main looper is idled
 * so the handler's toast and restart can run. The test then checks the toast, that exactly one new
 * file appeared, the contents of the crash-*.log files, and the restart intent and recorded
 * process kill.
 */
package com.privatra;

import static com.privatra.TestSupport.nextStarted;
import static com.privatra.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;

import com.privatra.crash.CrashHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Crash capture: an uncaught exception in any thread shows the apology toast, writes the crash log
 * when its folder exists on the mounted SD card and restarts the app at the home screen. (Robolectric's Process.killProcess
 * only records the kill.)
 */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void anUncaughtExceptionIsToldLoggedAndTheAppRestartsAtHome() throws Exception {
		// The handler is in place before the test body runs, installed as the JVM-wide default.
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
		// the folder is fixed when the handler is first loaded: /sdcard/HSApp/devcra/
		Field dirField = CrashHandler.class.getDeclaredField("crashDir");
		// crashDir is a private static field, so it is read through reflection instead of being
		// rebuilt from its path parts.
		dirField.setAccessible(true);
		File dir = new File((String) dirField.get(null));
		assertTrue(dir.getPath(), dir.getPath().endsWith("HSApp/devcra"));
		// The folder is created here because the handler writes a log only when it exists.
		dir.mkdirs();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File[] before = dir.listFiles();

		Thread crashing = new Thread(new Runnable() {
			public void run() {
				throw new IllegalStateException("书页丢失");
			}
		});
		crashing.start();
		// join is capped at 20 seconds so that a handler that never returns cannot hang the test.
		crashing.join(20000);
		// Work the handler posted to the main thread runs only once the looper is idled.
		shadowOf(Looper.getMainLooper()).idle();

		waitUntil("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("很抱歉，程序出现异常，正在恢复中...", ShadowToast.getTextOfLatestToast());
		File[] logs = dir.listFiles();
		// Exactly one new file is expected, so files left from earlier runs are counted first.
		assertEquals(before.length + 1, logs.length);
		String text = "";
		// Only files named crash-*.log are read; the joined text must carry the exception and the
		// package name.
		for (File log : logs) {
			if (log.getName().startsWith("crash-") && log.getName().endsWith(".log")) {
				text += new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
			}
		}
		assertTrue(text, text.contains("IllegalStateException: 书页丢失"));
		assertTrue(text, text.contains("PackageName=com.privatra52416"));

		Intent restart = nextStarted();
		assertEquals(LocalActivity.class.getName(), restart.getComponent().getClassName());
		// The restart must carry FLAG_ACTIVITY_NEW_TASK.
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
