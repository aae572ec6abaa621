/*
 * A RelativeLayout for one grid cell that logs each touch event it receives at debug level and
 * otherwise handles touches as its superclass does.
 */
package com.privatra.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.privatra.util.HongLog;

public class HongGridViewItem extends RelativeLayout {
  public HongGridViewItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    HongLog.logDebug("griditem:" + this);
    return super.onTouchEvent(ev);
  }
}
