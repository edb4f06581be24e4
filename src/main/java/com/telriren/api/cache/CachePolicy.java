package com.telriren.api.cache;

/**
 * Defines policy for how a
 * {@link Cache}
 * should treat cached items
 */
public interface CachePolicy {
    /**
     * Upper bound on total cache size, which LruByteCache reads as a byte count.
     */
    long getMaxSize();
}
