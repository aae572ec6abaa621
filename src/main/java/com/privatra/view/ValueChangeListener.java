/*
 * Callback carrying a picker's new integer value, registered through
 * HongNumberPicker.addValueListener.
 */
package com.privatra.view;

public interface ValueChangeListener {
  void onValueChanged(int value);
}
