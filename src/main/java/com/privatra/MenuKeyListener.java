/*
 * Closes the shelf menu popup when the menu key arrives while it is showing. Only that event is
 * consumed, so other keys keep their normal handling.
 */
package com.privatra;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {

    final ShelfMenuPopup popup;

    MenuKeyListener(ShelfMenuPopup popup)
    {
        this.popup = popup;
    }

	@Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        boolean consumed = false;
        if ((keyCode == KeyEvent.KEYCODE_MENU) && (popup.isShowing())) {
            popup.dismiss();
            consumed = true;
        }
        return consumed;
    }
}
