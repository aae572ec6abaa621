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
    // ACTION_UP clears the flag, which stops RepeatRunnable. Returning false lets the button still
    // handle the touch.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (picker.incrementing) {
        picker.incrementing = false;
      }
    }
    return false;
  }
}
