package com.telriren.api.cache.impl;

import com.telriren.api.cache.Cache;
import com.telriren.api.cache.CachePolicy;

import android.util.LruCache;

/**
 * An LRU-backed Cache whose keys are strings and values are byte arrays,
 * sized by the total number of bytes held
 */
public class LruByteCache implements Cache<String, byte[]> {
    private LruCache<String, byte[]> mCache;

    public LruByteCache(CachePolicy policy) {
        // The long limit is cast to int, so limits above Integer.MAX_VALUE would wrap.
        mCache = new LruCache<String, byte[]>((int)policy.getMaxSize()) {
            @Override
            protected int sizeOf(String key, byte[] value) {
                // Entries are weighed by their length, so the limit bounds total bytes rather than
                // the entry count.
                return value.length;
            }
        };
    }

    @Override
    public byte[] get(String key) {
        return mCache.get(key);
    }

    @Override
    public void put(String key, byte[] value) {
        mCache.put(key, value);
    }

    @Override
    public void remove(String key) {
        mCache.remove(key);
    }

    @Override
    public int size() {
        return mCache.size();
    }
}
