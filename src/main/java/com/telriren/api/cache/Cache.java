package com.telriren.api.cache;

/**
 * Generic interface that declares methods to be supported by
 * any kind of cache mechanism
 */
public interface Cache<K, V> {
    /**
     * Get object from the cache given the key
     * @param key
     * @return
     */
    V get(K key);

    /**
     * Put an element into the cache
     * @param key
     * @param value
     */
    void put(K key, V value);

    /**
     * Remove an item from the cache
     * @param key
     */
    void remove(K key);

    /**
     * Get the current size of the cache
     * @return
     */
    int size();
}
