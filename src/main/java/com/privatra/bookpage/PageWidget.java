/*
 * A custom View that draws two bitmaps supplied by the reader and the turn between them. The owner
 * sets the size and the bitmaps, then passes touches to doTouchEvent or calls startAction. In
 * computeScroll, the Scroller moves the touch point to its end, after which onDraw shows the next
 * bitmap. Three flags hold the state: setBitmaps clears turned, so a new pair starts on the
 * current page, and reset returns everything to rest.
 */
package com.privatra.bookpage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

/**
 * Shows the reading page and animates a page turn from the current bitmap to the next one.
 * Turn modes (pref changePage): 1 turns at once, 2 slides the next page in, 3 folds the page
 * corner over along the line halfway between the corner and the finger, 4 is the auto-scroll
 * sweep: the next page above autoScrollLine, the current page below it. The turn follows the
 * finger from the touch-down and, on release or startAction, runs on to the end by itself.
 */
public class PageWidget extends View {
	private static final int MODE_NONE = 1;
	private static final int MODE_SLIDE = 2;
	private static final int MODE_FOLD = 3;
	private static final int MODE_AUTOSCROLL = 4;
	/**
	 * Milliseconds the Scroller takes to carry a turn from the release point to its end.
	 */
	private static final int TURN_DURATION = 400;

	/**
	 * Auto-scroll reveal line, in pixels from the top.
	 */
	public int autoScrollLine = 0;
	/**
	 * Only MODE_SLIDE and MODE_FOLD animate. Every other value ends a turn as soon as it starts.
	 */
	private int changePage;
	/**
	 * Page size in pixels, set by the owner. Corner choice, drawing and end points all use it, so
	 * it must be set before a turn.
	 */
	private int width;
	private int height;
	private Bitmap curBitmap;
	private Bitmap nextBitmap;
	/**
	 * Turn origin: cornerX is always 0 or width and cornerY 0 or height, since only calcCornerXY
	 * changes them from 0.
	 */
	private float cornerX;
	private float cornerY;
	/**
	 * Current finger or animated point. The fold and slide edges sit halfway between it and the
	 * corner.
	 */
	private float touchX;
	private float touchY;
	/**
	 * turning: a turn is shown; animating: it runs on by itself; turned: it has ended and the next
	 * page is shown.
	 */
	private boolean turning = false;
	private boolean animating = false;
	private boolean turned = false;
	/**
	 * Carries the touch point from the release point to the end point over TURN_DURATION.
	 */
	private Scroller scroller;
	private Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused for every fold frame. setValues overwrites all nine entries.
	 */
	private Matrix reflectMatrix = new Matrix();

	public PageWidget(Context context, int changePageMode) {
		super(context);
		changePage = changePageMode;
		scroller = new Scroller(context);
		// Translucent black, used for the fold line and the auto-scroll line.
		linePaint.setColor(0x55000000);
		linePaint.setStrokeWidth(2);
	}

	public void setChangePage(int changePageMode) {
		changePage = changePageMode;
	}

	public void setWidth(int w) {
		width = w;
	}

	public void setHeight(int hgt) {
		height = hgt;
	}

	/**
	 * If the same bitmap is passed twice, onDraw shows it plain until a turn ends.
	 */
	public void setBitmaps(Bitmap cur, Bitmap next) {
		curBitmap = cur;
		nextBitmap = next;
		turned = false;
	}

	public void setPoint(float x, float y) {
		touchX = x;
		touchY = y;
	}

	/**
	 * The corner the turn starts from: the one in the touched quarter of the page.
	 */
	public void calcCornerXY(float x, float y) {
		// Integer halves: with width 480, a touch at x 240 picks the left corner and x 241 the
		// right one. Height works the same way.
		cornerX = x <= width / 2 ? 0 : width;
		cornerY = y <= height / 2 ? 0 : height;
	}

	/**
	 * True when the turn starts from a left corner, that is, goes back to the previous page.
	 */
	public boolean DragToRight() {
		return cornerX == 0;
	}

	/**
	 * Ends a running turn at once, showing the next page.
	 */
	public void abortAnimation() {
		// Does nothing unless the turn is running by itself, so a turn the finger is still
		// dragging stays as it is.
		if (animating) {
			scroller.abortAnimation();
			endTurn();
		}
	}

	/**
	 * Runs a whole turn from the point set last (setPoint, a touch, or the corner).
	 */
	public void startAction() {
		// Works in every mode. For modes without animation, runToEnd goes straight to endTurn.
		turning = true;
		runToEnd();
	}

	public boolean doTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running animation where it is, and the turn restarts from the
			// finger.
			scroller.forceFinished(true);
			animating = false;
			touchX = e.getX();
			touchY = e.getY();
			// turned is not cleared here, so after a finished turn onDraw keeps showing nextBitmap
			// until setBitmaps or reset.
			turning = true;
			// Non-animated modes finish the turn on touch-down itself, so the later MOVE and UP
			// see turning as false and do nothing.
			if (!animated()) {
				endTurn();
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (turning && !animating) {
				touchX = e.getX();
				touchY = e.getY();
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Releasing anywhere completes the turn. No path leads back to the current page.
			if (turning && !animating) {
				runToEnd();
			}
			break;
		}
		// Every event is consumed.
		return true;
	}

	/**
	 * Returns to rest on the current page and puts the point back on the corner.
	 */
	public void reset() {
		scroller.forceFinished(true);
		animating = false;
		turning = false;
		turned = false;
		touchX = cornerX;
		touchY = cornerY;
		invalidate();
	}

	private boolean animated() {
		return changePage == MODE_SLIDE || changePage == MODE_FOLD;
	}

	private void runToEnd() {
		if (!animated()) {
			endTurn();
			invalidate();
			return;
		}
		// At the end the fold line (halfway between corner and finger) lies on the far edge.
		float endX = cornerX == 0 ? 2 * width : -width;
		animating = true;
		// Example: width 480, right corner with cornerY 800, release at (300, 500). x runs from
		// 300 by -780 to -480, and y from 500 by 300 to 800.
		scroller.startScroll((int) touchX, (int) touchY, (int) (endX - touchX),
				(int) (cornerY - touchY), TURN_DURATION);
		invalidate();
	}

	private void endTurn() {
		// Leaves the finished state: onDraw shows nextBitmap until setBitmaps or reset.
		animating = false;
		turning = false;
		turned = true;
		// A later startAction without setPoint turns the whole page from its corner.
		touchX = cornerX == 0 ? 1 : width - 1;
		// Together with touchX, the bottom-right corner of a 480 by 800 page gives (479, 799), one
		// pixel inside, so a later fold has a nonzero length.
		touchY = cornerY == 0 ? 1 : height - 1;
	}

	@Override
	public void computeScroll() {
		// The View system calls this while drawing. Each frame takes the Scroller's current point,
		// and the turn ends once the Scroller reports it has finished.
		if (animating) {
			if (scroller.computeScrollOffset()) {
				touchX = scroller.getCurrX();
				touchY = scroller.getCurrY();
			} else {
				endTurn();
			}
			// Also posted after endTurn, so the finished page gets drawn.
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until both bitmaps are set.
		if (curBitmap == null || nextBitmap == null) {
			return;
		}
		// Auto-scroll ignores the turn flags and always draws the split at autoScrollLine.
		if (changePage == MODE_AUTOSCROLL) {
			drawAutoScroll(canvas);
		} else if (turned || curBitmap == nextBitmap) {
			canvas.drawBitmap(turned ? nextBitmap : curBitmap, 0, 0, null);
		} else if (!turning) {
			canvas.drawBitmap(curBitmap, 0, 0, null);
		} else if (changePage == MODE_SLIDE) {
			drawSlide(canvas);
		} else {
			drawFold(canvas);
		}
	}

	private void drawAutoScroll(Canvas canvas) {
		// Clamped to the page: -5 gives 0 (all current page), and height + 10 gives height (all
		// next page).
		int line = Math.max(0, Math.min(autoScrollLine, height));
		canvas.save();
		canvas.clipRect(0, 0, width, line);
		canvas.drawBitmap(nextBitmap, 0, 0, null);
		canvas.restore();
		canvas.save();
		canvas.clipRect(0, line, width, height);
		canvas.drawBitmap(curBitmap, 0, 0, null);
		canvas.restore();
		// No line is drawn at the very top or bottom.
		if (line > 0 && line < height) {
			canvas.drawLine(0, line, width, line, linePaint);
		}
	}

	private void drawSlide(Canvas canvas) {
		// Example: right corner at 480 and finger at 200 give edge 340 and offset -140, so the
		// current page is drawn at -140 and the next one at 340.
		float edge = (cornerX + touchX) / 2;
		float offset = cornerX == 0 ? edge : edge - width;
		// Limits the shift to one page width either way.
		offset = Math.max(-width, Math.min(width, offset));
		canvas.drawBitmap(curBitmap, offset, 0, null);
		// The next page sits beside the current one: on its left for a turn from a left corner, on
		// its right otherwise.
		canvas.drawBitmap(nextBitmap, cornerX == 0 ? offset - width : offset + width, 0, null);
	}

	/**
	 * The page part on the corner's side of the fold line shows the next page; that part, mirrored
	 * across the fold line, is drawn washed out as the back of the lifted page.
	 */
	private void drawFold(Canvas canvas) {
		float dx = touchX - cornerX;
		float dy = touchY - cornerY;
		float len = (float) Math.sqrt(dx * dx + dy * dy);
		// A point less than one pixel from the corner gives no fold direction, so the current page
		// is shown whole.
		if (len < 1) {
			canvas.drawBitmap(curBitmap, 0, 0, null);
			return;
		}
		// Unit vector from the corner toward the finger. It is the normal of the fold line.
		float nx = dx / len;
		float ny = dy / len;
		// The fold line passes through this midpoint, e.g. corner (480, 800) and finger (300, 500)
		// give (390, 650).
		float mx = (cornerX + touchX) / 2;
		float my = (cornerY + touchY) / 2;
		// sign -1 gives the corner's side of the line, and +1 the finger's side, where the
		// corner's dot product is negative.
		Path lifted = pagePart(nx, ny, mx, my, -1);
		Path stays = pagePart(nx, ny, mx, my, 1);

		canvas.save();
		canvas.clipPath(stays);
		canvas.drawBitmap(curBitmap, 0, 0, null);
		canvas.restore();
		canvas.save();
		canvas.clipPath(lifted);
		canvas.drawBitmap(nextBitmap, 0, 0, null);
		canvas.restore();

		// Reflection across the line through (mx, my) with normal (nx, ny).
		float c = 2 * (mx * nx + my * ny);
		// c is twice m . n, and the matrix maps p to p - 2((p . n) - m . n) n. For example, with n
		// = (-1, 0) through x 390, x 480 maps to 300.
		reflectMatrix.setValues(new float[] { 1 - 2 * nx * nx, -2 * nx * ny, c * nx,
				-2 * nx * ny, 1 - 2 * ny * ny, c * ny, 0, 0, 1 });
		Path flap = new Path();
		// The lifted part mirrored onto the finger's side, where the back of the page is drawn
		// over the current page.
		lifted.transform(reflectMatrix, flap);
		canvas.save();
		canvas.clipPath(flap);
		// The clip is set before the reflection, so it stays in screen space while the bitmap is
		// drawn mirrored.
		canvas.concat(reflectMatrix);
		canvas.drawBitmap(curBitmap, 0, 0, null);
		// Translucent light wash over the mirrored page, limited to the flap by the clip.
		canvas.drawColor(0xAAF0F0F0);
		canvas.restore();
		// The fold line runs along (-ny, nx) through (mx, my).
		float reach = width + height;
		canvas.drawLine(mx + ny * reach, my - nx * reach, mx - ny * reach, my + nx * reach, linePaint);
	}

	/**
	 * The part of the page rectangle where sign * ((x, y) - (mx, my)) . (nx, ny) >= 0, cut from the
	 * rectangle one edge at a time.
	 */
	private Path pagePart(float nx, float ny, float mx, float my, int sign) {
		// Corners in the order top-left, top-right, bottom-right, bottom-left. Edge i runs from
		// corner i to corner i + 1.
		float[] xs = { 0, width, width, 0 };
		float[] ys = { 0, 0, height, height };
		Path path = new Path();
		boolean first = true;
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			// Signed distances of the edge's two ends from the fold line, multiplied by sign. Zero
			// or more means kept.
			float fi = sign * ((xs[i] - mx) * nx + (ys[i] - my) * ny);
			float fj = sign * ((xs[j] - mx) * nx + (ys[j] - my) * ny);
			// Kept corners are added in order around the rectangle.
			if (fi >= 0) {
				if (first) {
					path.moveTo(xs[i], ys[i]);
					first = false;
				} else {
					path.lineTo(xs[i], ys[i]);
				}
			}
			// Where the edge crosses the line, the crossing point is added. t is the fraction
			// along the edge, e.g. fi 30 and fj -10 give t 0.75.
			if ((fi >= 0) != (fj >= 0)) {
				float t = fi / (fi - fj);
				float x = xs[i] + t * (xs[j] - xs[i]);
				float y = ys[i] + t * (ys[j] - ys[i]);
				if (first) {
					path.moveTo(x, y);
					first = false;
				} else {
					path.lineTo(x, y);
				}
			}
		}
		// If no corner and no crossing was kept, the path is empty and clipping to it draws
		// nothing.
		path.close();
		return path;
	}
}
