/*
 * Lowers the picker's value by one on each tap; HongNumberPicker.decrement stops at the minimum.
 */
package com.privatra.view;

import android.view.View;

class DecreaseClickListener implements View.OnClickListener {
  final HongNumberPicker picker;

  DecreaseClickListener(HongNumberPicker picker) {
    this.picker = picker;
  }

  @Override
  public void onClick(View v) {
    picker.decrement();
  }
}
