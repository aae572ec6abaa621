/*
 * Listens for keys on ReadingMenuPopup's content. A Menu key press while the popup is showing
 * dismisses it and is consumed; all other keys pass through.
 */
package com.privatra.util;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
	final ReadingMenuPopup menu;

	MenuKeyListener(ReadingMenuPopup menu) {
		this.menu = menu;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean consumed = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_MENU:
				if (this.menu.isShowing()) {
					this.menu.dismiss();
					consumed = true;
				}
				break;
			default:
		}
		return consumed;
	}
}
