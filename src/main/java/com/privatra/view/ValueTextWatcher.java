/*
 * Turns each edit of the picker's text into a new value: afterTextChanged parses the trimmed text,
 * stores it in the picker's value field and then calls the listener with that same number.
 */
package com.privatra.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the picker's edit field. Text that parses as a number becomes the picker's value and is
 * passed to the listener; other text is ignored.
 */
class ValueTextWatcher implements TextWatcher {
  final HongNumberPicker picker;
  final ValueChangeListener listener;

  ValueTextWatcher(HongNumberPicker picker, ValueChangeListener listener) {
    this.picker = picker;
    this.listener = listener;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    int newValue;
    try {
      // Trimming lets " 42 " count as 42; empty text, a lone "-" or a number beyond int range
      // throws and leaves the value as it was.
      newValue = Integer.parseInt(s.toString().trim());
    } catch (NumberFormatException e) {
      return;
    }
    picker.value = newValue;
    listener.onValueChanged(newValue);
  }
}
