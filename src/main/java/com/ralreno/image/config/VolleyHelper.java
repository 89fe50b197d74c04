/*
 * Keeps one app-wide Volley request queue and image loader in static fields. init must run first:
 * it builds the queue, then an image loader on that queue backed by a bitmap cache sized from
 * device memory. add and cancelAll use the queue directly, and the two getters throw
 * IllegalStateException until init has run.
 */
package com.ralreno.image.config;

import android.app.ActivityManager;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
	private VolleyHelper() {}
	private static RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	
	public static void init(Context context) {
		// Calling init again replaces both the queue and the loader.
		requestQueue = Volley.newRequestQueue(context);
		// 图片缓存使用可用内存的 1/8
		int maxSize = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass()
				* 1024 * 1024 / 8;
		// getMemoryClass returns megabytes, so 64 gives 64 × 1024 × 1024 / 8 = 8,388,608 bytes,
		// which matches BitmapLruCache counting entries in bytes.
		imageLoader = new ImageLoader(requestQueue, new BitmapLruCache(maxSize));
	}

	public static RequestQueue getRequestQueue() {
		if (requestQueue != null) {
			return requestQueue;
		} else {
			throw new IllegalStateException("RequestQueue not initialized");
		}
	}

	public static void add(Request<?> req, Object tag) {
		// A null tag leaves any tag already set on the request in place.
		if (tag != null) {
			req.setTag(tag);
		}
		requestQueue.add(req);
	}

	public static void cancelAll(Object tag) {
        // A null tag cancels nothing, because TagRequestFilter calls equals on its tag.
        if(tag != null)  {
            requestQueue.cancelAll(new TagRequestFilter(tag));
        }
	}

	public static ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		} else {
			throw new IllegalStateException("ImageLoader not initialized");
		}
	}
}
