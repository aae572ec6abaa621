/*
 * Forwards a click on the book screen to its showLoading method.
 */
package com.privatra;

import android.view.View;

class ShowBookClickListener implements View.OnClickListener {

    final ShowBookActivity activity;

    ShowBookClickListener(ShowBookActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.showLoading();
    }
}
