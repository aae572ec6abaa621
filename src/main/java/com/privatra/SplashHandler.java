/*
 * Handler on the Splash screen that drives the import of the bundled books. The progress bar is
 * shown while the import runs and hidden when the import reports back. Codes not handled in the
 * switch are ignored.
 */
package com.privatra;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class SplashHandler extends Handler {
	final Splash splash;

	SplashHandler(Splash splash) {
		this.splash = splash;
	}

	/**
	 * 528 imports the bundled books, 529 follows a finished import and 513 a failed one. Both end
	 * in initSplash, so the home screen opens either way.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 528:
			splash.progressBar.setVisibility(View.VISIBLE);
			splash.importBooksFromAssets();
			break;
		case 529:
			splash.progressBar.setVisibility(View.GONE);
			splash.initSplash();
			break;
		case 513:
			splash.progressBar.setVisibility(View.GONE);
			Toast.makeText(splash.context, "书籍导入失败", Toast.LENGTH_SHORT).show();
			splash.initSplash();
			break;
		}
	}
}
