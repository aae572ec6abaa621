/*
 * Supplies the thumbnails for the background picker's Gallery, one square ImageView per entry of
 * BackgroundPickerPopup.backgroundDrawableIds, so the count and every position index into that
 * same shared array. The constructor resolves the item frame and the pixel size once, and getView
 * reuses both for every item.
 */
package com.privatra.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.privatra52416.R;

public class BackgroundGalleryAdapter extends BaseAdapter {
	final BackgroundPickerPopup popup;
	private Context context;
	int backgroundResId;
	int itemSize;

	public BackgroundGalleryAdapter(BackgroundPickerPopup backgroundPickerPopup,
			Context mContext) {
		this.popup = backgroundPickerPopup;
		context = mContext;
		// Reads the first attribute of the BackgroundGallery styleable; when the theme sets none,
		// the fallback is 0.
		TypedArray typedArray = context.obtainStyledAttributes(R.styleable.BackgroundGallery);
		backgroundResId = typedArray.getResourceId(0, 0);

		float density = context.getResources().getDisplayMetrics().density;
		final int DEFAULT_GALLERY_ITEM_SIZE = 80;
		// Converts dp to pixels with rounding. For example, at density 1.5 this is 80 * 1.5 + 0.5
		// = 120.5, which the cast truncates to 120 px.
		itemSize = (int) (0.5F + DEFAULT_GALLERY_ITEM_SIZE * density);
	}

	@Override
	public int getCount() {
		return BackgroundPickerPopup.backgroundDrawableIds.length;
	}

	@Override
	public Object getItem(int position) {
		// The item is just its position, which callers map back to backgroundDrawableIds.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Every call builds a new view, and the recycled view passed in is ignored.
		ImageView imageView = new ImageView(context);
		imageView.setImageResource(BackgroundPickerPopup.backgroundDrawableIds[position]);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(new Gallery.LayoutParams(itemSize,
				itemSize));
		imageView.setBackgroundResource(backgroundResId);
		return imageView;
	}
}
