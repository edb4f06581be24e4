/*
 * Supplies a fixed maximum of 4000000, which LruByteCache counts as bytes.
 */
package com.telriren.api.cache.impl;

import com.telriren.api.cache.CachePolicy;

/**
 * Basic cache policy
 */
public class BaseCachePolicy implements CachePolicy {
    @Override
    public long getMaxSize() {
        return 4000000L;
    }
}
