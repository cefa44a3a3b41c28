/*
 * Forwards list creation to Guava's Lists, which returns mutable ArrayLists.
 */
package kd.wtc.wtbs.common.util.third.collect;

import java.util.ArrayList;

/**
 * 列表工具：交由 Guava 的 Lists
 */
public final class Lists {
    public static <E> ArrayList<E> newArrayList() {
        return com.google.common.collect.Lists.newArrayList();
    }

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        return com.google.common.collect.Lists.newArrayList(elements);
    }

    public static <E> ArrayList<E> newArrayListWithExpectedSize(int size) {
        // The size is only a capacity hint: the list starts empty, and a negative size throws.
        return com.google.common.collect.Lists.newArrayListWithExpectedSize(size);
    }
}
