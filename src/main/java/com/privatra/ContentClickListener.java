/*
 * Forwards a click to ShowContent.markContentClick, the same call that menu position 1 makes in
 * SettingItemClickListener.
 */
package com.privatra;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final ShowContent content;

    ContentClickListener(ShowContent showcontent) {
        content = showcontent;
    }

    public void onClick(View view) {
        content.markContentClick();
    }
}
