/*
 * Resets all tabs and highlights the tapped one, then reloads and redraws only when its tab id
 * differs from currentTab.
 */
package com.privatra;

import android.view.View;
import android.widget.Button;

import com.privatra52416.R;

class DownloadTabClickListener implements View.OnClickListener {

	final DownloadList downloadList;

	DownloadTabClickListener(DownloadList downloadList) {
		this.downloadList = downloadList;
	}

	@Override
	public void onClick(View v) {
		downloadList.resetTabs();
		v.setBackgroundResource(downloadList.selectedTabBg);
		((Button) v).setTextColor(downloadList.context.getResources().getColor(
				R.color.bluetab));
		// Requires an Integer tag: another type throws ClassCastException, and null throws on
		// unboxing.
		int tab = (Integer) v.getTag();
		if (tab != downloadList.currentTab) {
			downloadList.currentTab = tab;
			downloadList.loadDownloads();
			downloadList.handler.sendEmptyMessage(257);
		}
	}

}
