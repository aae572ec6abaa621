/*
 * Answers every intent as not being an SDK-sandbox intent. startActivityNow then skips its sandbox
 * branch and launches the embedded activity as usual.
 */
package com.privatra;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host shim for Robolectric: an embedded activity (BaseActivity's tabs, through
 * LocalActivityManager) is launched by ActivityThread.startActivityNow, whose SDK-sandbox test
 * needs a system context and a package-manager call that Robolectric does not provide. No intent
 * of this app is an SDK-sandbox intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
		isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	/**
	 * Static and always false; the context and intent are never read.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
