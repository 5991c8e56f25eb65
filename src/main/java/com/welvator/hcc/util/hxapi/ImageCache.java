/*
 * Keeps a process-wide singleton LRU cache of decoded chat bitmaps, looked up by path string.
 */
package com.welvator.hcc.util.hxapi;

import android.graphics.Bitmap;
import android.util.LruCache;

/** The chat pictures' in-memory cache, keyed by file path. */
public class ImageCache {
	private static final ImageCache INSTANCE = new ImageCache();
	/**
	 * sizeOf counts each bitmap's bytes, so the limit is an eighth of the maximum heap in bytes,
	 * for example 32 MB of a 256 MB heap.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static ImageCache getInstance() {
		return INSTANCE;
	}

	public Bitmap get(String key) {
		// LruCache rejects null keys, so a null path returns null instead.
		return key == null ? null : cache.get(key);
	}
}
