/*
 * A Runnable that starts LocalActivity and finishes the splash, so Back does not return to the
 * splash screen.
 */
package com.privatra;

import android.content.Intent;

/**
 * Opens the home screen and closes the splash screen.
 */
class SplashNavigateTask implements Runnable {
	final Splash splash;

	SplashNavigateTask(Splash splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		Intent intent = new Intent(splash, LocalActivity.class);
		splash.startActivity(intent);
		splash.finish();
	}
}
