/*
 * Opens the Wifi activity when the button is tapped, using FileList both as the context and to
 * start it.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class WifiButtonListener implements View.OnClickListener {

	final FileList fileList;

	WifiButtonListener(final FileList fileList) {
		this.fileList = fileList;
	}

	public void onClick(final View arg0) {

		final Intent i = new Intent(fileList.context, Wifi.class);
		fileList.startActivity(i);
	}
}
