/*
 * Closes the reading activity when the attached view is clicked, by calling finish on it.
 */
package com.privatra;

import android.view.View;

class ReadBookFinishClickListener implements View.OnClickListener {
    final ReadBookActivity activity;

    ReadBookFinishClickListener(ReadBookActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
