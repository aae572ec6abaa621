/*
 * Close button handler that finishes the Wifi screen.
 */
package com.privatra;

import android.view.View;

class WifiCloseListener implements View.OnClickListener {
	final Wifi wifi;

	WifiCloseListener(Wifi wifi) {
		this.wifi = wifi;
	}

	/**
	 * Closes the screen.
	 */
	public void onClick(View v) {
		wifi.finish();
	}
}
