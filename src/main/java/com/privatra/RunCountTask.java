/*
 * Bumps the static run counter, saves it, and caches shelf data in the GlobalDATA singleton.
 */
package com.privatra;

import android.content.Context;

import com.privatra.entity.GlobalDATA;
import com.privatra.sqlite.BookDatabase;

/**
 * Counts this start, marks the first run, and loads the top shelf and the last read book ahead,
 * for the shelf's first display.
 */
class RunCountTask implements Runnable {
	final Context context;

	RunCountTask(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		GlobalDATA appData = GlobalDATA.getInstance();
		GlobalDATA.mRunTimes++;
		// True only when the count reaches 1 or less. For example, 0 becomes 1 and gives true, and
		// 3 gives false.
		GlobalDATA.mIsFirstRun = GlobalDATA.mRunTimes <= 1;
		appData.saveMiscDATA(context);

		BookDatabase db = BookDatabase.getInstance(context);
		appData.shelfList = db.getShelfChildren(0);
		appData.lastShelfEntity = db.getLastReadEntity();
		// The instance flag IsFirstRun is set to true on every run, unlike the static mIsFirstRun
		// above.
		appData.IsFirstRun = true;
	}
}
