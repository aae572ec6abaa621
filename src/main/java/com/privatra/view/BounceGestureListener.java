/*
 * Turns scroll gestures on a BounceListView into a pull-down offset. When the list sits at its
 * very top and the finger moves down, or a bounce is already running, onScroll scrolls the list by
 * half the finger travel since a recorded start point. It reads and writes the list's bouncing,
 * touchStartY and offsetY fields. Its return value from onScroll is what BounceListView uses to
 * set bouncing for the next event.
 */
package com.privatra.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class BounceGestureListener implements GestureDetector.OnGestureListener {
  final BounceListView bounceList;

  BounceGestureListener(BounceListView listView) {
    this.bounceList = listView;
  }

  @Override
  public boolean onDown(MotionEvent e) {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                         float velocityY) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent e) {
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                          float distanceY) {
    boolean ret = false;
    int first = bounceList.getFirstVisiblePosition();
    int last = bounceList.getLastVisiblePosition();
    int size = bounceList.getCount();

    // During a bounce, if the list has moved away from both ends (neither position 0 nor the last
    // item visible), the offset is dropped and the gesture is reported as not consumed, which ends
    // the bounce.
    if (bounceList.bouncing && first != 0 && last != size - 1) {
      bounceList.scrollTo(0, 0);
      return false;
    }
    View childView = bounceList.getChildAt(first);
    // The start point is re-recorded on every scroll event until a bounce begins, so the offset
    // counts only from where the pull started.
    if (!bounceList.bouncing) {
      // record the starting position
      bounceList.touchStartY = (int) e2.getRawY();
    }
    // A pull starts only at the top with the first child flush at 0 and the finger moving down
    // (distanceY < 0); example: start Y 500, finger now at 600 gives offsetY -100 and scrollTo(0,
    // -50), so the content shifts down 50 pixels.
    if (childView != null
        && (bounceList.bouncing
        || ((first == 0 && childView.getTop() == 0) && distanceY < 0))) {
      bounceList.offsetY = bounceList.touchStartY - (int) e2.getRawY();
      bounceList.scrollTo(0, bounceList.offsetY / 2);
      ret = true;
    }
    return ret;
  }

  @Override
  public void onShowPress(MotionEvent e) {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    return false;
  }

}
