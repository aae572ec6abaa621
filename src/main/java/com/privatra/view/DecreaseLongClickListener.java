/*
 * On a long press, sets the picker's decrementing flag and posts a RepeatRunnable, which keeps
 * stepping the value down until DecreaseTouchListener clears the flag on release.
 */
package com.privatra.view;

import android.view.View;

class DecreaseLongClickListener implements View.OnLongClickListener {
  final HongNumberPicker picker;

  DecreaseLongClickListener(HongNumberPicker picker) {
    this.picker = picker;
  }

  @Override
  public boolean onLongClick(View v) {
    picker.decrementing = true;
    picker.handler.post(new RepeatRunnable(picker));
    // Returning false leaves the long press unconsumed, so the button's click listener also runs
    // on release and steps once more.
    return false;
  }
}
