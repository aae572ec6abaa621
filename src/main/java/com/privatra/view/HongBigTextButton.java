/*
 * A Button that draws its own label, read from the layout's "text" attribute, sized to fill the
 * view. On every size change, scaleTextToHeight sets the size so the glyphs are 70% of the view
 * height. Then scaleTextToWidth stretches them horizontally to the width between the paddings and
 * works out the baseline. The order matters: the width pass measures with the size the height pass
 * chose. onDraw centres the label using that baseline.
 */
package com.privatra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.Button;

public class HongBigTextButton extends Button {
  Paint paint;
  String text = "";
  int textBaseline;
  int viewHeight;
  int viewWidth;

  public HongBigTextButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    readTextAttribute(attrs);
    initPaint();
  }

  public HongBigTextButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readTextAttribute(attrs);
    initPaint();
  }

  private void readTextAttribute(AttributeSet attrs) {
    // Matches the name case-insensitively; if several attributes match, the last one wins.
    for (int i = 0; i < attrs.getAttributeCount(); i++) {
      String name = attrs.getAttributeName(i);
      if (name.equalsIgnoreCase("text")) {
        text = attrs.getAttributeValue(i);
      }
    }
  }

  private void initPaint() {
    this.paint = new TextPaint();
    paint.setTextAlign(Paint.Align.CENTER);
    paint.setAntiAlias(true);
  }

  void scaleTextToWidth() {
    paint.setTextScaleX(1);
    Rect textBounds = new Rect();
    paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
    int textWidth = textBounds.right - textBounds.left;
    int textHeight = textBounds.bottom - textBounds.top;
    // Distance from the view's bottom to the baseline: e.g. height 100 and bounds -40..10 (50
    // tall) give 25 + 10 = 35, so onDraw draws at y 65 and the glyphs span 25 to 75, centred.
    textBaseline = (this.viewHeight - textHeight) / 2 + textBounds.bottom;
    // Example: width 200, padding 10 on each side and text 120 wide give a horizontal scale of 180
    // / 120 = 1.5.
    float scaleX = (float) (this.viewWidth - this.getPaddingLeft() - this.getPaddingRight()) / (float) textWidth;
    paint.setTextScaleX(scaleX);
  }

  void scaleTextToHeight() {
    if (text == null || text.length() < 1)
      return;
    // Measures at size 100 and scales linearly; e.g. a 60-pixel view with glyphs 70 tall at size
    // 100 gives 100 * 42 / 70 = 60.
    paint.setTextSize(100);
    paint.setTextScaleX(1);
    Rect textBounds = new Rect();
    paint.getTextBounds(this.text, 0, this.text.length(), textBounds);
    int textHeight = textBounds.bottom - textBounds.top;
    float s = ((float) viewHeight) * 0.7f / (float) textHeight;
    float textSize = s * 100;
    paint.setTextSize(textSize);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The x value is the view centre because the paint is centre-aligned.
    canvas.drawText(this.text, this.viewWidth / 2,
                    this.viewHeight - this.textBaseline, paint);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    viewWidth = w;
    viewHeight = h;
    scaleTextToHeight();
    scaleTextToWidth();
  }
}
