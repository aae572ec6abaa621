/*
 * One step of a held picker button: it steps the value, then posts a fresh copy of itself after
 * repeatDelay. Once both flags are false it posts nothing, and the chain ends. If both flags are
 * set, incrementing wins.
 */
package com.privatra.view;

class RepeatRunnable implements Runnable {
  final HongNumberPicker picker;

  RepeatRunnable(HongNumberPicker picker) {
    this.picker = picker;
  }

  @Override
  public void run() {
    if (picker.incrementing) {
      picker.increment();
      picker.handler.postDelayed(new RepeatRunnable(picker), picker.repeatDelay);
    } else if (picker.decrementing) {
      picker.decrement();
      picker.handler.postDelayed(new RepeatRunnable(picker), picker.repeatDelay);
    }
  }
}
