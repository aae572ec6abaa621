/*
 * On a long press, sets the picker's incrementing flag and posts a RepeatRunnable, which keeps
 * stepping up until IncreaseTouchListener clears the flag on release.
 */
package com.privatra.view;

import android.view.View;

class IncreaseLongClickListener implements View.OnLongClickListener {
  final HongNumberPicker picker;

  IncreaseLongClickListener(HongNumberPicker picker) {
    this.picker = picker;
  }

  @Override
  public boolean onLongClick(View v) {
    picker.incrementing = true;
    picker.handler.post(new RepeatRunnable(picker));
    // Returning false leaves the long press unconsumed, so the click listener also runs on release
    // and steps once more.
    return false;
  }
}
