/*
 * Callback that HongGridView fires once, after its first measure, when its width is known.
 */
package com.privatra.view;

public interface MeasureListener {
  void onMeasured();
}
