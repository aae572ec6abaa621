/*
 * Menu item handler for the online screen. Only position 0 acts: it reloads the web view and
 * dismisses the webHelper menu, and other positions do nothing.
 */
package com.privatra;

import android.view.View;
import android.widget.AdapterView;

class OnlineMenuItemClickListener implements AdapterView.OnItemClickListener {
    final OnlineActivity activity;

	OnlineMenuItemClickListener(OnlineActivity onlineActivity) {
		activity = onlineActivity;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		switch (position) {
		case 0: 
			activity.webView.reload();	
			activity.webHelper.dismiss();
			return;
		}
	}
}
