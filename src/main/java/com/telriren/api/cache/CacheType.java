package com.telriren.api.cache;

/**
 * Defines the type of supported caches
 */
public enum CacheType {
    /**
     * The only supported cache type.
     */
    INMEM_BYTE
}
