/*
 * Forwards map creation with four or five pairs to Guava's ImmutableMap, so Guava's rules apply: a
 * duplicate key throws, and so does a null key or value.
 */
package kd.wtc.wtbs.common.util.third.collect;

/**
 * 不可变 Map：交由 Guava 的 ImmutableMap
 */
public final class ImmutableMap {
    public static <K, V> com.google.common.collect.ImmutableMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4) {
        return com.google.common.collect.ImmutableMap.of(k1, v1, k2, v2, k3, v3, k4, v4);
    }

    public static <K, V> com.google.common.collect.ImmutableMap<K, V> of(K k1, V v1, K k2, V v2, K k3, V v3, K k4, V v4,
                                                                         K k5, V v5) {
        return com.google.common.collect.ImmutableMap.of(k1, v1, k2, v2, k3, v3, k4, v4, k5, v5);
    }
}
