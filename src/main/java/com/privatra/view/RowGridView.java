/*
 * A GridView that paints a tiled shelf background under its cells on every draw. It loads middle,
 * left-edge and right-edge bitmaps once. On each dispatchDraw it fits them to the height of the
 * first child cell and repeats that band from the first child's top to the bottom of the view.
 * Each band is capped with the edge pieces, and only then does the grid draw its children on top.
 */
package com.privatra.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.GridView;

import com.privatra.util.HongLog;
import com.privatra52416.R;

public class RowGridView extends GridView {
  private int leftEdgeWidth;
  private Bitmap leftEdgeBitmap;
  private Bitmap leftTile;
  private int rightEdgeWidth;
  private Bitmap rightEdgeBitmap;
  private Bitmap rightTile;
  private Bitmap rowBitmap;
  private Bitmap middleTile;

  private int tileWidth;
  private int tileHeight;

  public RowGridView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.setFocusableInTouchMode(true);
    this.setClickable(false);

    rowBitmap = BitmapFactory.decodeResource(context.getResources(),
                                             R.drawable.row_bg);
    leftEdgeBitmap = BitmapFactory.decodeResource(context.getResources(),
                                                  R.drawable.row_bg_left);
    rightEdgeBitmap = BitmapFactory.decodeResource(context.getResources(),
                                                   R.drawable.row_bg_right);

    tileWidth = rowBitmap.getWidth();
    // tileWidth is the horizontal step for tiling; tileHeight is the band height used when there
    // are no children.
    tileHeight = rowBitmap.getHeight();
    leftEdgeWidth = leftEdgeBitmap.getWidth();
    rightEdgeWidth = rightEdgeBitmap.getWidth();

    middleTile = rowBitmap;
    leftTile = leftEdgeBitmap;
    rightTile = rightEdgeBitmap;
    this.setFocusable(true);
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    int n = getChildCount();
    int parentWidth = getWidth();
    int parentHeight = getHeight();

    int tw = tileWidth;
    int th = tileHeight;

    int ch = th;
    int childTop = 0;
    if (n > 0) {
      childTop = getChildAt(0).getTop();
      // With children, the band height and start follow the first cell, so the background lines up
      // with the rows.
      ch = getChildAt(0).getBottom() - childTop;
    }

    // When cells are shorter than the tile, the bottom ch pixels of each bitmap are kept; e.g. a
    // 200-pixel tile and 150-pixel cells keep rows 50 to 199. Otherwise the bitmaps are stretched
    // to ch.
    if (th > ch) {
      // The middle image is first widened to the view width so the crop below has parentWidth
      // columns to take; the field keeps this widened copy for later draws.
      rowBitmap = Bitmap.createScaledBitmap(this.rowBitmap, parentWidth,
                                            tileHeight, true);
      middleTile = Bitmap.createBitmap(rowBitmap,
                                       0, th - ch, parentWidth, ch);
      leftTile = Bitmap.createBitmap(this.leftEdgeBitmap,
                                     0, th - ch, leftEdgeWidth, ch);
      rightTile = Bitmap.createBitmap(this.rightEdgeBitmap,
                                      0, th - ch, rightEdgeWidth, ch);
    } else {
      middleTile = Bitmap.createScaledBitmap(this.rowBitmap, parentWidth, ch,
                                             true);
      leftTile = Bitmap.createScaledBitmap(this.leftEdgeBitmap,
                                           leftEdgeWidth, ch, true);
      rightTile = Bitmap.createScaledBitmap(this.rightEdgeBitmap,
                                            rightEdgeWidth, ch, true);
    }
    HongLog.logDebug("s:" + leftTile.getHeight());

    HongLog.logDebug("s:" + ch + "," + tw);
    HongLog.logDebug("p:" + parentHeight + "," + parentWidth);

    int left;
    // Bands start at the first child's top, which can be negative after scrolling, so the
    // background moves with the cells; e.g. top -30 and band 150 draw at -30, 120, 270 and on.
    for (int i = childTop; i < parentHeight; i += ch) {
      for (left = 0; left < parentWidth; left += tw) {
        canvas.drawBitmap(middleTile, left, i, null);
      }
      // Edge pieces are drawn after the middle strip so they cover its ends.
      canvas.drawBitmap(leftTile, 0, i, null);
      canvas.drawBitmap(rightTile, parentWidth - rightEdgeWidth, i,
                        null);
    }
    // Drawn last so the cells appear over the background.
    super.dispatchDraw(canvas);
  }
}
