/*
 * Two HashMap factories, each returning the result of the matching Guava Maps method unchanged.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashMap;

/**
 * Map 工具：交由 Guava 的 Maps
 */
public final class Maps {
    public static <K, V> HashMap<K, V> newHashMap() {
        return com.google.common.collect.Maps.newHashMap();
    }

    /**
     * Guava sizes the map so that size entries fit without a resize, and it rejects a negative
     * size.
     */
    public static <K, V> HashMap<K, V> newHashMapWithExpectedSize(int size) {
        return com.google.common.collect.Maps.newHashMapWithExpectedSize(size);
    }
}
