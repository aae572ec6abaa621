/*
 * Raises the picker's value by one on each tap; HongNumberPicker.increment stops at the maximum.
 */
package com.privatra.view;

import android.view.View;

class IncreaseClickListener implements View.OnClickListener {
  final HongNumberPicker picker;

  IncreaseClickListener(HongNumberPicker picker) {
    this.picker = picker;
  }

  @Override
  public void onClick(View v) {
    picker.increment();
  }
}
