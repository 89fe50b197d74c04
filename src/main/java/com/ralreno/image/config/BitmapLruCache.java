/*
 * An LruCache keyed by URL that serves as Volley's ImageLoader bitmap cache, counting each entry
 * by its pixel bytes so that maxSize is a budget in bytes.
 */
package com.ralreno.image.config;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String, Bitmap> implements
		ImageLoader.ImageCache {
	
	public BitmapLruCache(int maxSize) {
		super(maxSize);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return bitmapSize(key, bitmap);
	}
	protected int bitmapSize(String key, Bitmap bitmap) {
		// Row bytes times height: a 100x100 ARGB_8888 bitmap has 400 bytes per row, so 400 × 100 =
		// 40,000 bytes.
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
