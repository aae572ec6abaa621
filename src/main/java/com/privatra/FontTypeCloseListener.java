/*
 * Click listener for a close button that finishes the Setting_FontType screen it holds.
 */
package com.privatra;

import android.view.View;

/** 关闭按钮 */
class FontTypeCloseListener implements View.OnClickListener {
    final Setting_FontType fontType;

    FontTypeCloseListener(Setting_FontType sft) {
        fontType = sft;
    }

    @Override
    public void onClick(View v) {
        fontType.finish();
    }

}
