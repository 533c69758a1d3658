/* App-wide Volley queue and image loader whose disk cache lives under getCacheDir()/volley. */
package com.android.volley.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.RequestQueue;

import java.io.File;

/**
 * Builds one disk cache, one started request queue over HurlStack and one image loader on that
 * queue, and hands the same three to every caller of getInstance.
 */
public class VolleySingletonCacheDir {
	/**
	 * Set by the first getInstance call and returned by every later call.
	 */
	private static VolleySingletonCacheDir instance;
	private final DiskBasedCache diskCache;
	private final RequestQueue queue;
	private final ImageLoader imageLoader;

	/**
	 * Package-private so the subclass can pass another root; the cache files go in a "volley"
	 * child of dir.
	 */
	VolleySingletonCacheDir(File dir) {
		diskCache = new DiskBasedCache(new File(dir, "volley"));
		queue = new RequestQueue(diskCache, new BasicNetwork(new HurlStack()));
		// Started here, so requests that callers add run with no further setup.
		queue.start();
		imageLoader = new ImageLoader(queue, new ImageLoader.ImageCache() {
			// With the default sizeOf, the limit of 20 counts entries, not bytes, so the 21st
			// distinct URL put evicts the least recently used bitmap.
			private final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(20);

			@Override
			public Bitmap getBitmap(String url) {
				return bitmaps.get(url);
			}

			@Override
			public void putBitmap(String url, Bitmap bitmap) {
				bitmaps.put(url, bitmap);
			}
		});
	}

	/**
	 * Synchronized so two threads calling at once cannot build two queues; only the cache
	 * directory File is passed on, so the instance keeps no Context.
	 */
	public static synchronized VolleySingletonCacheDir getInstance(Context context) {
		if (instance == null)
			instance = new VolleySingletonCacheDir(context.getApplicationContext().getCacheDir());
		return instance;
	}

	public RequestQueue getRequestQueue() {
		return queue;
	}

	public ImageLoader getImageLoader() {
		return imageLoader;
	}

	public DiskBasedCache getDiskBasedCache() {
		return diskCache;
	}
}
