/*
 * Emptiness checks for collections and maps that treat null as empty; each isNotEmpty is simply
 * the negation of the matching isEmpty.
 */
package kd.wtc.wtbs.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * 集合判空工具
 */
public final class WTCCollections {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }
}
