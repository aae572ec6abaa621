/*
 * Closes the book screen on click. When the screen's backToShelf flag is set, it first starts
 * LocalActivity, so that screen appears next.
 */
package com.privatra;

import android.content.Intent;
import android.view.View;

class BackClickListener implements View.OnClickListener {

    final ShowBookActivity activity;

    BackClickListener(ShowBookActivity show)
    {
        activity = show;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.backToShelf) {
            Intent intent = new Intent(activity.context, LocalActivity.class);
            activity.startActivity(intent);
        }
        activity.finish();
    }
}
