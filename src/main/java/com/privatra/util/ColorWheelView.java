package com.privatra.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour ring with a preview disc in the middle. Touching the ring sets the preview colour, and a
 * press that starts and ends on the disc reports it to the listener.
 */
public class ColorWheelView extends View {

	public ColorSelectListener listener;
	private Paint ringPaint;
	private Paint centerPaint;
	private final int[] gradientColors;
	private int centerX = 100;
	private int centerY = 100;
	private int innerRadius = 35;
	private float density;
	private boolean pressed;  
	private boolean touchInside;
	
	public ColorWheelView(Context c, ColorSelectListener listener, int initialColor) {
		super(c);
        this.listener = listener;
        gradientColors = new int[]{
        		// Sweep Gradient to be used for the colours
                0xFFFFFFFF, 0xFF000000, 0xFFFF0000, 0xFFFF00FF,
                0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00,
                0xFFFF0000};
        SweepGradient shader = new SweepGradient(0, 0, gradientColors, null);    

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(shader);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(55);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setColor(initialColor);
        centerPaint.setStrokeWidth(5);
        
        // Convert from dp to px here
        density = c.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 35 dp at density 2.0 gives
        // 70.5, so 70 px.
        innerRadius = (int)(innerRadius * density + 0.5f);
        centerX = (int)(centerX*density + 0.5f);
        centerY = (int)(centerY*density + 0.5f);
    }
        
    /**
     * Linear blend of one channel: 0 to 255 at 0.4 gives 102.
     */
    private int interpolate(int color1, int color2, float unit) {
        return color1 + Math.round(unit * (color2 - color1));
    }
    
    /**
     * Used to find what colour should be on a particular point on the gradient wheel
     */
    private int colorAt(int[] gradientColors, float unit) {
        // The bounds checks keep colorIndex + 1 inside the array.
        if (unit <= 0) {
            return gradientColors[0];
        }

        if (unit >= 1) {
            return gradientColors[gradientColors.length - 1];
        }

        // Used to offset which pair so the colors match on the gradient
        float colorPosition = unit * (gradientColors.length - 1);
        // With nine colours, unit 0.3 gives position 2.4: entries 2 and 3 blended at 40%.
        int colorIndex = (int) colorPosition;
        float p = colorPosition - colorIndex;

        // Get the two colours
        int colorA = gradientColors[colorIndex];
        int colorB = gradientColors[colorIndex + 1];

        // Calculate the new A, R, G, B values
        int a = interpolate(Color.alpha(colorA), Color.alpha(colorB), p);
        int r = interpolate(Color.red(colorA), Color.red(colorB), p);
        int g = interpolate(Color.green(colorA), Color.green(colorB), p);
        int b = interpolate(Color.blue(colorA), Color.blue(colorB), p);
        
        return Color.argb(a, r, g, b);
    }

    /**
     * This is the color that the user has selected
     * @return Selected color.
     */
    public int getColor() {
        return centerPaint.getColor();
    }
    
    /**
     * Center of the oval widget; where to draw the main colour disc on
     */    
    @Override
    protected void onDraw(Canvas canvas) {
        // Pulls the ring in by half the stroke so the stroke stays inside the view.
        float r = centerX - ringPaint.getStrokeWidth() * 0.5f;

        canvas.translate(centerX, centerX);

        canvas.drawOval(new RectF(-r, -r, r, r), ringPaint);
        canvas.drawCircle(0, 0, innerRadius, centerPaint);

        // Draws a ring around the disc while it is pressed, fully opaque when the finger is over
        // the disc and half transparent when it is not.
        if (pressed) {
            int color = centerPaint.getColor();
            centerPaint.setStyle(Paint.Style.STROKE);

            if (touchInside) {
                centerPaint.setAlpha(0xFF);
            } else {
                centerPaint.setAlpha(0x80);
            }
            canvas.drawCircle(0, 0, innerRadius + centerPaint.getStrokeWidth(), centerPaint);

            // setAlpha changed the paint's colour, so style and colour are restored for the next
            // draw and for getColor.
            centerPaint.setStyle(Paint.Style.FILL);
            centerPaint.setColor(color);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view's size is twice the scaled centre in each direction.
        setMeasuredDimension(centerX * 2, centerY * 2);
    }
    
    /**
     * Whenever the user touches on a colour, move the indicator to 
     * that area on the ring. If they release their finger in the center
     * of the view, allow them to select the colour
     * @param event MotionEvent
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        // Distance from the centre; anything within innerRadius counts as the disc.
        boolean inCenter = Math.sqrt(x * x + y * y) <= innerRadius;        

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressed = inCenter;
                if (inCenter) {
                    touchInside = true;
                    invalidate();
                    break;
                }
                // A press on the ring falls through and picks the colour there

            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    if (touchInside != inCenter) {
                        touchInside = inCenter;
                        invalidate();
                    }
                } else {
                    // atan2 gives -π to π, so unit starts at -0.5 to 0.5 and is shifted into 0 to
                    // 1.
                    float angle = (float) Math.atan2(y, x);
                    float unit = angle / 6.283185f;
                    if (unit < 0) {
                        unit += 1;
                    }
                    centerPaint.setColor(colorAt(gradientColors, unit));
                    invalidate();
                }
                break;
                
            case MotionEvent.ACTION_UP:
                // The colour is reported only if the press began and ended on the disc.
                if (pressed) {
                    // If they release in the middle, allow them to select
                    // the color. Without a listener (the reader's dialog) the colour is read with
                    // getColor when the dialog is confirmed.
                    if (inCenter && listener != null) {
                        listener.onColorSelected(centerPaint.getColor());
                    }
                    pressed = false;
                    invalidate();
                }
                break;
        }

        // Always consumes the event so MOVE and UP keep arriving after DOWN.
        return true;
    }
}
