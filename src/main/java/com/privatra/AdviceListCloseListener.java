/*
 * Click listener for a close button that finishes the AdviceList screen it was given.
 */
package com.privatra;

import android.view.View;

/** 关闭按钮 */
class AdviceListCloseListener implements View.OnClickListener {
    final AdviceList adviceList;

    AdviceListCloseListener(AdviceList al) {
        adviceList = al;
    }

    @Override
    public void onClick(View v) {
        adviceList.finish();
    }

}
