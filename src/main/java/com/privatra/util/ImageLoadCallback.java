/*
 * Receives a loaded drawable together with the ImageView it was meant for and its url.
 */
package com.privatra.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract interface ImageLoadCallback {
	public abstract void onImageLoaded(Drawable imageDrawable, ImageView view, String url);
}
