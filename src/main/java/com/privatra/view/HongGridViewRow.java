/*
 * One row of HongGridView: a horizontal LinearLayout whose children are the cells GridRowAdapter
 * adds. On touch, indexAt works out which cell's book image was hit. onTouchEvent stores that in
 * selectedIndex for GridRowAdapter.positionOf to read and enables only that cell's book image. The
 * hit boxes are built from the children's positions and reused until a touch finds more children
 * than cached boxes.
 */
package com.privatra.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.privatra.util.HongLog;
import com.privatra52416.R;

import java.util.ArrayList;

public class HongGridViewRow extends LinearLayout {
  /**
   * -1 until a touch lands on a book image, and set back to -1 by a touch that misses.
   */
  public int selectedIndex = -1;
  /**
   * This row's own hit rectangles, so a row never uses another row's or an earlier screen's
   * layout.
   */
  private ArrayList<Rect> hitRects = new ArrayList<Rect>();

  public HongGridViewRow(Context context, AttributeSet attrs) {
    super(context, attrs);
    LayoutInflater.from(context).inflate(R.layout.shelf_gridview_row, null,
                                         false);
  }

  public HongGridViewRow(Context context) {
    super(context);
    LayoutInflater.from(context).inflate(R.layout.shelf_gridview_row, null,
                                         false);
  }

  private int indexAt(MotionEvent ev) {
    int x = 0;
    int y = 0;

    int n = this.getChildCount();
    if (n < 1) {
      return -1;
    }
    // Refilled whenever this row has more cells than rects are cached. Each rect is the child's
    // left offset plus the first child's book image box.
    if (hitRects.size() < n) {
      hitRects.clear();
      Rect imgRect = new Rect();
      // Every box reuses child 0's book-image box shifted by each child's left edge; e.g. a child
      // at left 160 with an image box of 10..130 across and 5..200 down gives 170..290 by 5..200.
      this.getChildAt(0).findViewById(R.id.bookimg).getHitRect(imgRect);
      for (int i = 0; i < n; i++) {
        Rect hitRect = new Rect();
        this.getChildAt(i).getHitRect(hitRect);
        Rect rect = new Rect(hitRect.left + imgRect.left,
                             imgRect.top, hitRect.left + imgRect.right,
                             imgRect.bottom);
        hitRects.add(rect);
      }
    }
    x = (int) ev.getX();
    // getX and getY are relative to this row, the same space as the children's hit rects.
    y = (int) ev.getY();
    for (int i = 0; i < n; i++) {
      if (hitRects.get(i).contains(x, y)) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    selectedIndex = indexAt(ev);
    HongLog.logDebug("row item:" + selectedIndex);
    // Misses, and any index of 3 or more, are consumed without the default handling, so no click
    // follows from them.
    if (selectedIndex < 0 || selectedIndex >= this.getChildCount()
        || selectedIndex >= 3) {
      return true;
    }

    int n = this.getChildCount();
    for (int i = 0; i < n; i++) {
      View bkImg = this.getChildAt(i).findViewById(R.id.bookimg);
      // Only the touched cell's image stays enabled; e.g. touching cell 1 of 3 disables images 0
      // and 2.
      bkImg.setEnabled(i == selectedIndex);
    }
    return super.onTouchEvent(ev);
  }
}
