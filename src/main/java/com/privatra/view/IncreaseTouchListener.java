package com.privatra.view;

import android.view.MotionEvent;
import android.view.View;

class IncreaseTouchListener implements View.OnTouchListener {
  final HongNumberPicker picker;

  IncreaseTouchListener(HongNumberPicker picker) {
    this.picker = picker;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    // ACTION_UP or ACTION_CANCEL clears the flag, which stops RepeatRunnable. Returning false lets
    // the button still handle the touch.
    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
      if (picker.incrementing) {
        picker.incrementing = false;
      }
    }
    return false;
  }
}
