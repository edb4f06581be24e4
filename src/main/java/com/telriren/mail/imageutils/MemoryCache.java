package com.telriren.mail.imageutils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Avatars in memory, the least recently used dropped first once they take an eighth of the heap.
 */
public class MemoryCache {

	private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	public Bitmap get(String key) {
		return mCache.get(key);
	}

	public void put(String key, Bitmap bitmap) {
		mCache.put(key, bitmap);
	}

	public void clear() {
		mCache.evictAll();
	}
}
