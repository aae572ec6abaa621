/*
 * A ListView that, with BounceGestureListener, lets the user pull the list down past its top and
 * then animates it back. Each touch event goes to the gesture detector first, and the detector's
 * result sets the bouncing flag. After that, every event starts a 300 ms animation from the
 * current offset back to rest and resets the scroll to zero, before the normal ListView dispatch
 * runs.
 */
package com.privatra.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.TranslateAnimation;
import android.widget.ListView;

public class BounceListView extends ListView {
  boolean bouncing = false;
  int touchStartY;
  int offsetY;
  GestureDetector gestureDetector = new GestureDetector(new BounceGestureListener(this));
  private Context context;

  public BounceListView(Context context, AttributeSet attr) {
    super(context, attr);
    this.context = context;
  }

  public BounceListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    int action = event.getAction();
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      if (bouncing) {
        bouncing = false;
      }
    }
    // bouncing follows the detector's result for this event, so it is true only while onScroll is
    // consuming the drag; ACTION_UP and ACTION_CANCEL also clear it above.
    if (!gestureDetector.onTouchEvent(event)) {
      bouncing = false;
    } else {
      bouncing = true;
    }
    Rect rect = new Rect();
    this.getLocalVisibleRect(rect);
    // Starts the animation at -rect.top, the offset left by the pull, so the content appears where
    // it was and glides back while scrollTo resets the real scroll.
    TranslateAnimation trans =
        new TranslateAnimation(0, 0, -rect.top, 0);
    trans.setDuration(300);
    this.startAnimation(trans);
    this.scrollTo(0, 0);
    return super.dispatchTouchEvent(event);
  }
}
