/*
 * Builds a mutable HashSet of the given elements through Guava's Sets, keeping one copy of any
 * duplicate.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.HashSet;

/**
 * Set 工具：交由 Guava 的 Sets
 */
public final class Sets {
    @SafeVarargs
    public static <E> HashSet<E> newHashSet(E... elements) {
        return com.google.common.collect.Sets.newHashSet(elements);
    }
}
