/*
 * Loads book covers into ImageViews. A drawable still in the soft cache is shown at once;
 * otherwise an ImageLoadThread is started with an ImageLoadHandler for the view. decodeDrawable
 * first checks FileCache, copies covers bundled in assets under book/<bookID>/ on early runs, and
 * downloads the image when neither source has it. With no image, showDrawableOrCover paints a
 * placeholder chosen by the title's file suffix, writes the title on it and caches it by URL. All
 * state is static and shared by every call: the last context, the cache and the text size.
 */
package com.privatra.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.privatra.entity.GlobalDATA;
import com.privatra.entity.ShelfEntity;
import com.privatra52416.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Caches covers as soft references keyed by image URL, so entries can be cleared under memory
 * pressure.
 */
public class BookCoverLoader {
	/**
	 * Replaced on every loadDrawable call. decodeDrawable and showDrawableOrCover use it for
	 * assets and resources, so they need a loadDrawable call first.
	 */
	static Context appContext;
	static HashMap<String, SoftReference<Drawable>> drawableCache = new HashMap<String, SoftReference<Drawable>>();	
	
	static GlobalDATA globalData = GlobalDATA.getInstance();
	/**
	 * Zero means not yet computed.
	 */
	static int coverTextSize = 0;
	public static Drawable loadDrawable(Context context, int bookID, 
			final String imageUrl, ImageView imageView,
			final String title, ImageLoadCallback callback) {
		final ImageLoadHandler handler = new ImageLoadHandler(title, imageUrl, imageView, callback);
		appContext = context;
		globalData.getMiscDATA(appContext);
		if (coverTextSize == 0) {
			// Twelve dp rounded to pixels, computed once, so density 1.5 gives (int)(18 + 0.5) =
			// 18.
			coverTextSize = (int) (12 * appContext.getResources().getDisplayMetrics().density + 0.5f);//px
		}
		Drawable drawable = null;
		// Checking the key first stops get(...).get() from reading a missing entry. A cleared
		// reference yields null and counts as a miss, which starts a reload.
		if (drawableCache.containsKey(imageUrl)) {
			drawable = drawableCache.get(imageUrl).get();
		}
		if(drawable != null){
			showDrawableOrCover(title, imageUrl, imageView, drawable, null);
		} else {
			new ImageLoadThread(bookID, imageUrl, handler).start();
		}
		return drawable;
	}

	public static void loadUpdateIcon(Context context,  
			ShelfEntity shelf, ImageView imageView) {
		shelf.getBookid();
		shelf.getReaddate();
		ImageViewHandler handler = new ImageViewHandler(imageView);
		new ShelfUpdateThread(handler, shelf).start();
	}
	
	/**
	 * Resolves a cover. An http URL becomes a FileCache file name; any other string is used as the
	 * file name directly. If the file is not cached: on first run with a positive bookID the
	 * bundled asset is decoded and copied out on a thread; otherwise the image is downloaded. If
	 * the file is cached: while mRunTimes is below 3, the asset is compared by size with the
	 * cached file and copied again when they differ. Returns null when nothing decodes.
	 */
	static Drawable decodeDrawable(int bookID, String imageUrl){
		Drawable drawable = null;
		if (imageUrl == null) {
			return null;
		}
		FileCache fileCache = new FileCache();
		String fileName = imageUrl;
		if (imageUrl.startsWith("http://")) {
			fileName = fileCache.toSafeFileName(imageUrl);
		}
		if(!fileCache.isImageCached(fileName)){
			if (GlobalDATA.mIsFirstRun && bookID > 0) {
				AssetManager asset = appContext.getAssets();
				try {
					// The asset is opened twice because createFromStream reads the first stream.
					// The second stream is handed to the copy thread.
					drawable = Drawable.createFromStream(asset.open("book/" + bookID + "/" + fileName), null);
					InputStream in = asset.open("book/" + bookID + "/" + fileName);
					Thread t = new Thread(new StreamDispatchTask(fileName, 
							fileCache, in));
					t.setPriority(9);
					t.start();
					return drawable;
				} catch (IOException e) {
					HongLog.logError(e.getMessage() + "");
				}
			}
			// not bundled in the assets: fetch it instead
			drawable = null;
			// Any failure in downloading or decoding is swallowed and leaves drawable null.
			try {
				drawable = Drawable.createFromPath(fileCache
						.downloadImage(imageUrl).toString());
			} catch (Exception ex) {
			}
		} else {
			File f = new File(fileCache.getImageCacheDir(), fileName);
			if ((GlobalDATA.mRunTimes < 3)) {
				AssetManager asset = appContext.getAssets();
				try {
					drawable = Drawable.createFromStream(asset.open("book/" + bookID + "/" + fileName), null);
					InputStream in = asset.open("book/" + bookID + "/" + fileName);
					HongLog.logDebug(":" + fileName + ":" + f.length() + "," + in.available());
					// available() on the asset stream is compared with the cached file's size.
					// When they are equal, the cached file is decoded below instead.
					if (f.length() != in.available()) {
						Thread t = new Thread(new StreamDispatchTask(fileName, 
								fileCache, in));//save the asset stream from assets to external memory
						t.setPriority(9);
						t.start();
						return drawable;
					}
				} catch (IOException e) {
					HongLog.logError(e.getMessage() + "");
				}
			}
			// Also reached when the asset is missing or the sizes match.
			drawable = Drawable.createFromPath(f.toString());
		}
		return drawable;
	}
	
	static void setViewVisibility(ImageView view, int visible){
		view.setVisibility(visible);
	}
	
	/**
	 * A callback, when given, takes the result, even null, and nothing is drawn here.
	 */
	static void showDrawableOrCover(String title,
			String imageUrl, ImageView iv, Drawable d,
			ImageLoadCallback callback) {
		if (callback != null) {
			callback.onImageLoaded(d, iv, imageUrl);
		} else if (iv != null) {
			if (d == null) {
				int width = iv.getWidth();
				int height = iv.getHeight();
				Bitmap bmp = null;
				Bitmap bg = null;
				Resources res = appContext.getResources();
				// A known suffix picks the cover and is removed from the drawn text: "book.epub"
				// draws "book" on the epub cover. Without a dot, or with another suffix, the
				// default cover is used and the full string drawn.
				int pos = title.lastIndexOf('.');
				// After an OutOfMemoryError the decode is retried following a GC. The loop leaves
				// on the first success.
				while (true) {
					try {
						// pos below length - 1 keeps a trailing dot from counting as a suffix, so
						// "book." gets the default cover and keeps its dot.
						if (pos > -1 && pos < title.length() - 1) {
							String suffix = title.substring(pos + 1);
							if ("txt".equalsIgnoreCase(suffix)
									|| "sht".equalsIgnoreCase(suffix)) {
								bg = BitmapFactory.decodeResource(res,
										R.drawable.cover_txt);
							} else if ("epub".equalsIgnoreCase(suffix)) {
								bg = BitmapFactory.decodeResource(res,
										R.drawable.cover_epub);
							} else if ("umd".equalsIgnoreCase(suffix)) {
								bg = BitmapFactory.decodeResource(res,
										R.drawable.cover_umd);
							} else {
								bg = BitmapFactory.decodeResource(res,
										R.drawable.default_book_cover);
								// Setting pos to the full length makes the substring below keep
								// the whole title.
								pos = title.length();
							}
							title = title.substring(0, pos);
						} else {
							bg = BitmapFactory.decodeResource(res,
									R.drawable.default_book_cover);
						}
					} catch (OutOfMemoryError oom) {
						// free memory and decode again
						System.gc();
						continue;
					}
					break;
				}
				// A view not laid out yet has zero size. It is left without an image, and the
				// decoded background is dropped.
				if (width == 0 || height == 0)
					return;
				try {
					bmp = Bitmap.createBitmap(width, height,
							Bitmap.Config.ARGB_8888);
					Canvas canvas = new Canvas(bmp);
					canvas.drawBitmap(bg, null, new Rect(0, 0, width,
							height), null);
					Paint paint = new Paint();
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setTextSize(coverTextSize);
					// The first baseline sits a quarter of the way down plus 8 px, so a 200 px
					// view starts text at 58.
					pos = height * 1 / 4 + 8;// paddingTop
					while (title.length() > 0) {
						// Lines fit the width minus a sixth and are centered a twelfth right of
						// middle, so at width 120 each line is up to 100 px wide, centered at 70.
						int len = paint.breakText(title, true, width - width / 6, null);
						canvas.drawText(title.substring(0, len), width/2 + width/12, pos, paint);
						pos += paint.getTextSize();
						title = title.substring(len);
					}
					iv.setImageBitmap(bmp);
					d = new BitmapDrawable(bmp);
					// Keyed by the image URL, as title has been cut down while
					// drawing. Entries without an image key are not cached, as they share no title.
					if (imageUrl != null && imageUrl.length() > 0)
						drawableCache.put(imageUrl,new SoftReference<Drawable>(d));

				} catch (Exception ex) {

				}
			} else {
				iv.setImageDrawable(d);
			}
		}
	}
	
}
