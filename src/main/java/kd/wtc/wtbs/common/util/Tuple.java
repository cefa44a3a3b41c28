/*
 * Immutable, serializable key-value pair; both parts may be null and are fixed at construction.
 */
package kd.wtc.wtbs.common.util;

import java.io.Serializable;

/**
 * 二元组：键与值
 */
public class Tuple<K, V> implements Serializable {
    private final K key;
    private final V value;

    public Tuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
