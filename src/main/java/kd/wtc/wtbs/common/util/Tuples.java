/*
 * Holder for a small generic pair type whose two public final fields are read directly.
 */
package kd.wtc.wtbs.common.util;

/**
 * 元组
 */
public final class Tuples {
    /**
     * 二元组
     */
    public static class Tuple2<T1, T2> {
        public final T1 item1;
        public final T2 item2;

        public Tuple2(T1 item1, T2 item2) {
            this.item1 = item1;
            this.item2 = item2;
        }
    }
}
