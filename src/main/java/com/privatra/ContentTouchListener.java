/*
 * Turns pages on the reader's page widget. A centre press opens the menu. Any other press stops
 * auto paging, draws the current page and turns in the drag direction. It then sets both bitmaps
 * and saves the position before the widget handles the touch.
 */
package com.privatra;

import android.view.MotionEvent;
import android.view.View;

class ContentTouchListener implements View.OnTouchListener {
	final ShowContent content;

	ContentTouchListener(ShowContent content) {
		this.content = content;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean ret = false;
		if (v == content.mPageWidget) {
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				int x = (int) e.getX();
				int y = (int) e.getY();

				int w = content.screenWidth / 3;
				int h = content.screenHeight / 3;

				// On a 900 by 1500 screen, w is 300 and h is 500, so presses within x 300–600 and
				// y 500–1000 open the menu instead of turning.
				if (x >= w && x <= 2 * w && y >= h && y <= 2 * h) {
					content.openMenu();

					return ret;
				}

				if (content.timer != null && content.timerIsRuning) {
					content.stopAutoChange();
				}

				content.mPageWidget.abortAnimation();
				content.mPageWidget.calcCornerXY(e.getX(), e.getY());

				content.pagefactoryOnDraw(content.mCurPageCanvas);
				if (content.mPageWidget.DragToRight()) {
					if (!content.pageUp()) {
						return ret;
					}
				} else {
					if (!content.pageNext()) {
						return ret;
					}
				}

				content.mPageWidget.setBitmaps(content.mCurPageBitmap, content.mNextPageBitmap);
				
				content.savePos();
			}

			ret = content.mPageWidget.doTouchEvent(e);
			return ret;
		}

		return false;
	}
}
